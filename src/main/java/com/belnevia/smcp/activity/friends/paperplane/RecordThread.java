/*
 * Listens to the microphone on its own thread until the sound level passes a threshold, then sends
 * empty message 0 to the given handler and stops. It resets CreatePaperPlaneActivity.IS_BLOW
 * before listening. findAudioRecord tries sample rates, sample sizes and channel layouts in turn
 * until a recorder initializes.
 */
package com.belnevia.smcp.activity.friends.paperplane;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.belnevia.smcp.util.LogUtil;

public class RecordThread extends Thread {
    
	private AudioRecord ar;
	private int bs = 100;
	private static int SAMPLE_RATE_IN_HZ = 8000;
	private static int BLOW_ACTIVI = 3500;
	private Handler handler;
	
	public RecordThread(Handler myHandler) {  
		// The read size comes from the minimum buffer for 8000 Hz mono 16-bit, while the recorder
		// itself is chosen separately by findAudioRecord.
		bs = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, 
		        AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);	
		ar = findAudioRecord();
		handler = myHandler;
    }
	
	public void run() {
		 try{
				// detect the blow
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				// If findAudioRecord returned null, this call throws. The catch then prints the
				// exception and the thread ends without messaging the handler.
				ar.startRecording();
				CreatePaperPlaneActivity.IS_BLOW = false;
				byte[] buffer = new byte[bs];
				while(!interrupted()) {
			       	 // The level is the sum of squares of every byte in the buffer divided by the
			       	 // bytes read plus one. For example, with 320 bytes read and a sum of
			       	 // 1,200,000, the level is 1,200,000 / 321 = 3738, which is above 3500 and
			       	 // ends the loop.
			       	 int r = ar.read(buffer, 0, bs)+1;
			 	     int v = 0;
			 	     for (int i : buffer) {
			 	        v += i * i;
			 	     }
			 	     int db = Integer.valueOf(v / r);
			 	     // Crossing the threshold sends message 0 once and leaves the loop.
			 	     // Interrupting the thread ends the loop without sending anything.
			 	     if(db>BLOW_ACTIVI){
			 	    	 handler.sendEmptyMessage(0);
			 	    	break;
			 	     }
				}
				ar.stop();
				// The recorder is released here and run never builds another, so each RecordThread
				// instance can listen only once.
				ar.release();
				bs = 100;
		 }catch(Exception e){
			 e.printStackTrace();
		 }
    }
	
	private static int[] mSampleRates = new int[] { 8000, 11025, 22050, 44100 };
    /**
     * Tries 8000, 11025, 22050 and 44100 Hz in that order, with 16-bit before 8-bit and mono
     * before stereo, and returns the first recorder whose state is STATE_INITIALIZED. Combinations
     * that fail or throw are skipped. If none works, it returns null.
     */
    public AudioRecord findAudioRecord() {
        for (int rate : mSampleRates) {
            for (short audioFormat : new short[] { AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT }) {
                for (short channelConfig : new short[] { AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO }) {
                    try {
                    	LogUtil.getLogger().d("Attempting rate " + rate + "Hz, bits: " + audioFormat + ", channel: "+ channelConfig);
                        int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);
                        
                        LogUtil.getLogger().d("bufferSize=" + bufferSize);
                        if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                            // check if we can instantiate and have a success
                            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channelConfig, audioFormat, bufferSize);
                            
                            LogUtil.getLogger().d("recorder.getState()=" + recorder.getState());
                            if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
                                return recorder;
                        }
                    } catch (Exception e) {
                    	LogUtil.getLogger().e(rate + "Exception, keep trying.");
                    }
                }
            }
        }
        return null;
    }
}
