/*
 * Turns drags on a WheelMenu into rotation by reading and writing its fields directly. Down
 * records the touch angle, and each move rotates by the change since the last angle. Up normalizes
 * rotationAngle into [0, 360), shifts offsetX by the number of whole spinStep sectors passed,
 * optionally snaps to the sector's middle, and then derives currentIndex.
 */
package com.tornenex.tracker.view;

import android.view.MotionEvent;
import android.view.View;

public final class WheelTouchListener implements View.OnTouchListener {
    final WheelMenu wheelMenu;
    private double lastAngle;

    public WheelTouchListener(WheelMenu menu) {
        wheelMenu = menu;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastAngle = WheelMenu.getTouchAngle(wheelMenu, event.getX(),
                        event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Java's % keeps the sign, so -30 stays -30; adding 360 makes it 330.
                wheelMenu.rotationAngle %= 360;
                if (wheelMenu.rotationAngle < 0) {
                    wheelMenu.rotationAngle += 360;
                }
                // With spinStep 60 and rotationAngle 130, index is 2; with spinCount 6 and offsetX
                // 1, offsetX becomes (6 + 1 - 2) % 6 = 5.
                int index = (int) (wheelMenu.rotationAngle / wheelMenu.spinStep);
                wheelMenu.offsetX = (wheelMenu.spinCount + wheelMenu.offsetX - index)
                        % wheelMenu.spinCount;

                // Keeps only the angle within the current sector; in the example, 130 % 60 = 10.
                wheelMenu.rotationAngle = wheelMenu.rotationAngle
                        % wheelMenu.spinStep;
                if (wheelMenu.rotatable) {
                    // Rotates to the sector's middle: 60 / 2 - 10 = 20 degrees, leaving
                    // rotationAngle at 30.
                    double targetAngle = wheelMenu.spinStep / 2
                            - wheelMenu.rotationAngle;
                    wheelMenu.rotateBy((float) targetAngle);
                    wheelMenu.rotationAngle = wheelMenu.spinStep / 2;
                }
                // currentIndex is offsetX - 1, wrapping to the last item when offsetX is 0;
                // offsetX 5 gives 4.
                if (wheelMenu.offsetX == 0) {
                    wheelMenu.currentIndex = (wheelMenu.spinCount - 1);
                } else {
                    wheelMenu.currentIndex = (wheelMenu.offsetX - 1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                double angle = WheelMenu.getTouchAngle(wheelMenu, event.getX(),
                        event.getY());
                wheelMenu.rotateBy((float) (lastAngle - angle));
                lastAngle = angle;
                break;

            default:
                break;
        }
        return true;
    }
}
