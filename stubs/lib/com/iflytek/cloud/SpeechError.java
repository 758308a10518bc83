// Stand-in for the iFlytek speech SDK: an error of an utterance (the stand-in ends each without one).
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
