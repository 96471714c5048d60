/*
 * Holds at most one active recorder in static state: start first stops any earlier recording, and
 * end releases the recorder and returns its path. Each play call creates its own player, which is
 * released when playback completes or setup fails.
 */
package uc.db.tools;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * 语音：从麦克风录音到文件，播放录音文件
 */
public class dbMediaRecorder {
	private static final String TAG = "dbMediaRecorder";
	private static MediaRecorder recorder = null;
	private static String recordFile = "";

	/**
	 * 开始录音
	 */
	public static void start(String fileName, String memo) {
		// Stopping first means a second start never leaves an orphaned recorder.
		end();
		Log.v(TAG, "start " + fileName + " " + memo);
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(fileName);
			recorder.prepare();
			recorder.start();
			// Set only after start succeeds, so a failed start leaves end returning the empty
			// string.
			recordFile = fileName;
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * 停止录音，返回录音文件，没有录音时返回""
	 */
	public static String end() {
		if (recorder == null) {
			return "";
		}
		try {
			// stop throws RuntimeException when nothing was captured; the error is logged and the
			// recorder is still released.
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
		return recordFile;
	}

	/**
	 * 播放录音文件
	 */
	public static void play(String fileName) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(fileName);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			player.release();
		}
	}
}
