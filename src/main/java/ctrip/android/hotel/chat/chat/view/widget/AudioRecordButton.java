/*
 * A button that records voice while it is held. A long press arms recording through RecordManager,
 * sends a start status over the Bus to the "voice/voiceRecognizerListener" route, and registers a
 * screen-state receiver. Touch moves switch between a recording look and a cancel look, depending
 * on whether the finger has left the allowed area. Release cancels or finishes the recording and
 * sends the matching status. The Bus callback then passes text, volume or failure on to the
 * VoiceInputListener. The fields recording, state and cancelled are shared by the long-click,
 * touch, callback and receiver paths.
 */
package ctrip.android.hotel.chat.chat.view.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.imkit.manager.RecordManager;

import java.util.HashMap;
import java.util.Map;

/**
 * recored button
 */
public class AudioRecordButton extends Button {

	/**
	 * In the shown code, type 1 comes with recognized text, type 2 with "" on cancel, and type -1
	 * with "" on failure.
	 */
	public interface VoiceInputListener {
		void onRecognizeResult(int type, String result);
	}

	private VoiceInputListener listener;
	/**
	 * Set when a cancel status is sent and cleared by the start status. While it is true,
	 * recognized text that arrives later in the Bus callback is dropped.
	 */
	private boolean cancelled;
	/**
	 * True from the long press until release or screen-off resets it. While it is false, moves are
	 * ignored and release only resets the button.
	 */
	private boolean recording;
	/**
	 * State 1 is the resting look. State 2 is the pressed look with the recording dialog. State 4
	 * is the cancel look with the cancel dialog.
	 */
	private int state;
	private Context context;

	public AudioRecordButton(Context context) {
		this(context, null);
	}

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.state = 1;
		this.context = context;
		// A single receiver instance is kept, so unregisterScreenReceiver removes the same object
		// that registerScreenReceiver added.
		this.screenReceiver = new ScreenStateReceiver();
		this.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// When getInterface returns a handler for this method, the call is handed to it
				// and the body is skipped. The same guard opens every method in this file.
				if (ASMUtils.getInterface("c4e4038897779a587802a0954d35f9cb", 1) != null) {
					return (Boolean) ASMUtils.getInterface("c4e4038897779a587802a0954d35f9cb", 1)
							.accessFunc(1, new Object[] { v }, this);
				}
				// Only the long press arms recording. A plain tap still shows state 2 on down, but
				// on release it finds recording false and just resets.
				AudioRecordButton.this.recording = true;
				RecordManager.getInstance(AudioRecordButton.this.context)
						.wellPrepared();
				AudioRecordButton.this.sendStatus(0);
				registerScreenReceiver();
				return false;
			}
		});
	}

	public void setVoiceInputListener(VoiceInputListener listener) {
		if (ASMUtils.getInterface("b7190d76af758bc35153905a41db4fde", 1) != null) {
			ASMUtils.getInterface("b7190d76af758bc35153905a41db4fde", 1)
					.accessFunc(1, new Object[] { listener }, this);
			return;
		}
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (ASMUtils.getInterface("b7190d76af758bc35153905a41db4fde", 2) != null) {
			return (Boolean) ASMUtils.getInterface("b7190d76af758bc35153905a41db4fde", 2)
					.accessFunc(2, new Object[] { event }, this);
		}
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Every press shows the recording look and dialog at once, even before the long press
			// arms recording.
			this.updateState(2);
			break;
		case MotionEvent.ACTION_MOVE:
			if (this.recording) {
				// Leaving the allowed area switches to state 4, and coming back restores state 2.
				if (this.isOutsideButton(x, y)) {
					this.updateState(4);
				} else {
					this.updateState(2);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!this.recording) {
				this.resetRecording();
				return super.onTouchEvent(event);
			}
			// The state at release decides the outcome: 4 cancels, and any other state finishes.
			if (this.state == 4) {
				RecordManager.getInstance(this.context).cancelRecord(context);
				this.sendStatus(2);
				// Both the cancel and the finish path drop the screen receiver.
				unregisterScreenReceiver();
			} else {
				RecordManager.getInstance(this.context).finishRecord(context);
				this.sendStatus(1);
				unregisterScreenReceiver();
			}
			// Both outcomes clear recording and return the button to state 1.
			this.resetRecording();
			break;
		}
		return super.onTouchEvent(event);
	}

	@SuppressWarnings("unused")
	private void sendStatus(final int status) {
		if (ASMUtils.getInterface("b7190d76af758bc35153905a41db4fde", 3) != null) {
			ASMUtils.getInterface("b7190d76af758bc35153905a41db4fde", 3)
					.accessFunc(3, new Object[] { status }, this);
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		switch (status) {
		case 0:
			this.cancelled = false;
			// Only the start status carries a language entry.
			map.put("language", "zh_cn");
			break;
		case 1:
			break;
		case 2:
			this.cancelled = true;
			if (this.listener != null) {
				// On cancel the listener is told at once with type 2, without waiting for the Bus
				// callback.
				this.listener.onRecognizeResult(2,"");
			}
			break;
		default:
			return;
		}
		// For example, a start sends the map {language=zh_cn, status="0"}.
		map.put("status", String.valueOf(status));
		Bus.asyncCallData(getContext(),
				"voice/voiceRecognizerListener",
				new BusObject.AsyncCallResultListener() {
					public void asyncCallResult(String resultCode,
							Object... result) {
						if (ASMUtils.getInterface("9e216459377cfd03eb8611f78153b895", 1) != null) {
							ASMUtils.getInterface("9e216459377cfd03eb8611f78153b895", 1)
									.accessFunc(1, new Object[] { resultCode, result }, this);
							return;
						}
						// The callback does nothing while no listener is set.
						if (AudioRecordButton.this.listener == null) {
							return;
						}
						// Result code "0" carries the recognized text in result[0]. If it is
						// missing or not a String, the listener gets -1 instead.
						if (resultCode.equals("0")) {
							if (result != null && result.length > 0
									&& result[0] instanceof String) {
								if (!AudioRecordButton.this.cancelled) {
									AudioRecordButton.this.listener
											.onRecognizeResult(1,
													String.valueOf(result[0]));
								}
							} else {
								AudioRecordButton.this.listener
										.onRecognizeResult(-1, "");
							}
						} else if (resultCode.equals("6")
								&& result[0] != null
								&& result[0] instanceof Integer) {
							// Result code "6" carries an Integer volume, which is reduced by
							// integer division before it reaches RecordManager. For example, 70
							// gives level 5 and 13 gives 0.
							int volume = (Integer) result[0];
							RecordManager
									.getInstance(AudioRecordButton.this.context)
									.updateVoiceLevel(volume / 14);
						} else if (!resultCode.equals("2")) {
							AudioRecordButton.this.listener.onRecognizeResult(
									-1, "");
						}
					}
				}, new Object[] { map });
	}

	private void resetRecording() {
		if (ASMUtils.getInterface("b7190d76af758bc35153905a41db4fde", 4) != null) {
			ASMUtils.getInterface("b7190d76af758bc35153905a41db4fde", 4)
					.accessFunc(4, new Object[0], this);
			return;
		}
		this.recording = false;
		this.updateState(1);
	}

	private boolean isOutsideButton(int x, int y) {
		if (ASMUtils.getInterface("b7190d76af758bc35153905a41db4fde", 5) != null) {
			return (Boolean) ASMUtils.getInterface("b7190d76af758bc35153905a41db4fde", 5)
					.accessFunc(5, new Object[] { x, y }, this);
		}
		// Horizontally the finger must stay within 0 to the button width, with no slack.
		if (x < 0 || x > getWidth()) {
			return true;
		}
		// Vertically there are 50 px of slack on each side. For example, with a height of 100, any
		// y from -50 to 150 still counts as inside.
		return y < -50 || y > getHeight() + 50;
	}

	private void updateState(int state) {
		if (ASMUtils.getInterface("b7190d76af758bc35153905a41db4fde", 6) != null) {
			ASMUtils.getInterface("b7190d76af758bc35153905a41db4fde", 6)
					.accessFunc(6, new Object[] { state }, this);
			return;
		}
		// Acting only on a change keeps repeated MOVE events from resetting the background or
		// reopening dialogs.
		if (this.state != state) {
			this.state = state;
			switch (this.state) {
			case 1:
				this.setBackgroundResource(1040318516);
				this.setText(1040515072);
				break;
			case 2:
				this.setBackgroundResource(1040318517);
				this.setText(1040515073);
				RecordManager.getInstance(this.context).recordingDialog(context);
				break;
			case 4:
				this.setBackgroundResource(1040318517);
				this.setText(1040515072);
				RecordManager.getInstance(this.context).wantToCancelRecordDialog(context);;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onPreDraw() {
		if (ASMUtils.getInterface("b7190d76af758bc35153905a41db4fde", 7) != null) {
			return (Boolean) ASMUtils.getInterface("b7190d76af758bc35153905a41db4fde", 7)
					.accessFunc(7, new Object[0], this);
		}
		return super.onPreDraw();
	}

	private class ScreenStateReceiver extends BroadcastReceiver {

		private String lastAction = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ASMUtils.getInterface("02b7dc2eeca40fea59afcebccedfd7f1", 1) != null) {
				ASMUtils.getInterface("02b7dc2eeca40fea59afcebccedfd7f1", 1)
						.accessFunc(1, new Object[] { context, intent }, this);
				return;
			}
			// Only screen-off has an effect: it finishes the recording, drops the receiver and
			// resets the button. Screen-on and user-present do nothing.
			this.lastAction = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(this.lastAction)) {
			} else if (Intent.ACTION_SCREEN_OFF.equals(this.lastAction)) {
				RecordManager.getInstance(AudioRecordButton.this.context).finishRecord(AudioRecordButton.this.context);
				unregisterScreenReceiver();
				resetRecording();
			} else {
				if (Intent.ACTION_USER_PRESENT.equals(this.lastAction)) {
					return;
				}
			}
		}
	}

	ScreenStateReceiver screenReceiver = null;

	public void unregisterScreenReceiver() {
		if (ASMUtils.getInterface("b7190d76af758bc35153905a41db4fde", 8) != null) {
			ASMUtils.getInterface("b7190d76af758bc35153905a41db4fde", 8)
					.accessFunc(8, new Object[0], this);
			return;
		}
		// Android throws when a receiver that is not registered is removed. Swallowing that lets
		// both the release path and the screen-off path call this method.
		try {
			this.context.unregisterReceiver(this.screenReceiver);
		} catch (Exception e) {
		}
	}

	private void registerScreenReceiver() {
		if (ASMUtils.getInterface("b7190d76af758bc35153905a41db4fde", 9) != null) {
			ASMUtils.getInterface("b7190d76af758bc35153905a41db4fde", 9)
					.accessFunc(9, new Object[0], this);
			return;
		}
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_USER_PRESENT);
		// The receiver is registered on the context stored at construction, which is the same one
		// used to unregister it.
		this.context.registerReceiver(this.screenReceiver, screenFilter);
	}
}
