/*
 * Java binding for the native spkrec library, which is loaded once when the class initializes; a
 * load failure is only logged, so any later native call would throw UnsatisfiedLinkError.
 */
package com.zalnora;

public class spkrec {

	private static float snrThreshold;

	static {
		snrThreshold = 0.3f;

	    try {
            System.loadLibrary("spkrec");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

	public static native int test(Object hspk, short[] pSpeech, int size, byte[] modelBytes, float[] scores);

	public static native int trainmodel(byte[] modelFull);

	public static native int clearfeat();

	public static native int getmodelsize();

	public static native int extractfeatwithsnr(short[] pChannel0Data, int size,
			float[] snrrate);

	/**
	 * Always passes 16000 as the size and drops the SNR value written into the one-element array.
	 */
	public static int extractFeatures(short[] pChannel0Data) {
		float[] snrrate = new float[1];
		return spkrec.extractfeatwithsnr(pChannel0Data, 16000, snrrate);
	}
}
