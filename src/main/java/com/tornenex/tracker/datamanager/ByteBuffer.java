/*
 * Growable byte array: append writes at the end and, starting from 200 bytes, doubles the backing
 * array whenever it is full.
 */
package com.tornenex.tracker.datamanager;

public final class ByteBuffer
{
    private byte data[];
    private int size;
    private int position;
    private byte marker;
    private boolean dirty;
    private final int capacity = 200;

    public ByteBuffer()
    {
        size = 0;
        position = 0;
        marker = 0;
        dirty = false;
        data = new byte[capacity];
    }

    /**
     * Returns the backing array itself, usually longer than the content; only the first getSize()
     * bytes are valid.
     */
    public final byte[] getData()
    {
        return data;
    }

    public final int getSize()
    {
        return size;
    }

    /**
     * The 201st byte grows the array from 200 to 400.
     */
    public final void append(byte value)
    {
        if(size >= data.length)
        {
            byte tempData[] = data;
            data = new byte[data.length * 2];
            System.arraycopy(tempData, 0, data, 0, size);
            tempData = null;
        }
        data[size++] = value;
    }

}
