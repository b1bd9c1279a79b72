/*
 * Shows an alert dialog that runs a fingerprint scan once it appears. When a key name is set, the
 * dialog uses the scan's cipher to encrypt a value into storage or to decrypt one out of it. The
 * show listener starts authentication, and the callback object updates the icon and label as
 * results arrive. On success, the data reaches the success listener after a delay and the dialog
 * is dismissed. Cancelling, by button or after an error, runs the cancel listener; any dismissal
 * stops the scan. Load and store modes exclude each other, because each setter clears the other
 * mode's field.
 */
package de.elvivio.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import de.elvivio.android.widget.R;
import de.elvivio.util.CipherUtil;
import de.elvivio.util.FingerprintUtil;

import javax.crypto.Cipher;

/**
 * One instance wraps one dialog, which can be shown again; T is the type of the value passed to
 * the success listener.
 */
public class FingerprintDialog<T> {

	private final Context mContext;
	private final AlertDialog mAlertDialog;
	private final TextView mMessageLabel;
	private final TextView mFingerprintLabel;
	private final ImageView mFingerprintImage;

	private OnSucceededListener<T> mOnSucceededListener;
	private OnCanceledListener mOnCanceledListener;
	/**
	 * True once a scan succeeded in the current showing, and reset by startAuthentication. The
	 * cancel listener checks it, so a back press during the success delay neither reports a cancel
	 * nor deletes data.
	 */
	private boolean mIsSucceeded;

	/**
	 * Delays are in milliseconds and run on the main-looper handler below.
	 */
	private long mAutoCancelSuccessDelay = 1000L;
	private long mAutoCancelErrorDelay = 1500L;
	private boolean mAutoCancelOnError = true;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Store mode has a key and data with a null class; load mode has a key and class with null
	 * data (see isStoringData and isLoadingData).
	 */
	private Class<T> mDataClass;
	private T mData;
	private String mKeyName;
	private boolean mKeepPreviousDataOnCancel;

	/**
	 * Signal of the running scan, kept so stopAuthentication can cancel it.
	 */
	private CancellationSignal mSignal;
	/**
	 * Original negative-button text, saved when an error turns the button into OK;
	 * startAuthentication restores it on the next showing and then clears it.
	 */
	private CharSequence mCancelButtonText;

	private final FingerprintManagerCompat.AuthenticationCallback mAuthCallback = new FingerprintManagerCompat.AuthenticationCallback() {
		@Override
		public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
			showSuccess();

			final FingerprintManagerCompat.CryptoObject cryptoObject = result.getCryptoObject();

			final T data;
			// Without a cipher in the result, the current mData is passed on as it is.
			if (cryptoObject == null || cryptoObject.getCipher() == null) {
				data = mData;
			} else {
				final Cipher cipher = cryptoObject.getCipher();
				// These are the same mode checks as in startAuthentication, so the cipher was
				// built for this mode: encrypt to store, decrypt to load.
				if (isStoringData()) {
					CipherUtil.storeData(mKeyName, mData, cipher);
					data = mData;
				} else if (isLoadingData()) {
					data = CipherUtil.loadData(mKeyName, cipher, mDataClass);
				} else {
					data = null;
				}
			}

			mIsSucceeded = true;

			// Hides the cancel button so the dialog can't be cancelled through it during the
			// success delay.
			mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);

			final T finalData = data;
			// With the default 1000 ms, the listener gets the data one second after the success
			// hint appears. The dialog then closes via dismiss, which stops the scan but does not
			// fire the cancel listener.
			mHandler.postDelayed(() -> {
				if (mOnSucceededListener != null) {
					mOnSucceededListener.onAuthenticationSucceeded(finalData);
				}
				dismiss();
			}, mAutoCancelSuccessDelay);
		}

		@Override
		public void onAuthenticationError(int errMsgId, CharSequence errString) {
			showError(errString);

			// Auto mode hides the button and cancels after the error delay (1500 ms by default),
			// which runs the cancel listener. Otherwise the dialog stays open and its button reads
			// OK.
			if (mAutoCancelOnError) {
				mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
				mHandler.postDelayed(FingerprintDialog.this::cancel, mAutoCancelErrorDelay);
			} else {
				// Saves the text only once, so repeated errors don't overwrite the original text
				// with OK.
				if (mCancelButtonText == null) {
					mCancelButtonText = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText();
				}
				mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(android.R.string.ok);
			}
		}

		@Override
		public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
			showError(helpString);
		}

		// A rejected finger only shows an error; the dialog stays open.
		@Override
		public void onAuthenticationFailed() {
			showError(mContext.getResources().getString(R.string.fingerprint_error));
		}
	};

	/**
	 * Routes the negative button to cancel rather than dismiss, so the cancel listener runs.
	 */
	private final DialogInterface.OnClickListener mOnClickCancel = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			mAlertDialog.cancel();
		}
	};

	public FingerprintDialog(Context context) {
		this(context, 0);
	}

	/**
	 * A theme id of 0 uses the builder's default theme.
	 */
	public FingerprintDialog(Context context, int themeResId) {
		mContext = context;

		final View view = View.inflate(context, R.layout.dialog_fingerprint, null);
		mMessageLabel = view.findViewById(R.id.text_message);
		mFingerprintLabel = view.findViewById(R.id.text_fingerprint);
		mFingerprintImage = view.findViewById(R.id.image_fingerprint);

		final AlertDialog.Builder builder = themeResId == 0 ? new AlertDialog.Builder(context) : new AlertDialog.Builder(context, themeResId);
		mAlertDialog = builder.setView(view).setNegativeButton(android.R.string.cancel, mOnClickCancel).create();

		// Showing starts the scan; every dismissal, including the one that follows cancel, stops
		// it.
		mAlertDialog.setOnDismissListener(dialogInterface -> stopAuthentication());
		mAlertDialog.setOnShowListener(dialog -> startAuthentication());
		mAlertDialog.setOnCancelListener(dialog -> {
			// Only a cancel before success counts. In store mode without the keep flag, the data
			// under the key is deleted, and then the listener is told.
			if (!mIsSucceeded) {
				if (isStoringData() && !mKeepPreviousDataOnCancel) {
					CipherUtil.deleteData(mKeyName);
				}
				if (mOnCanceledListener != null) {
					mOnCanceledListener.onAuthenticationCanceled();
				}
			}
		});
	}

	public void setAutoCancelSuccessDelay(long autoCancelSuccessDelay) {
		mAutoCancelSuccessDelay = autoCancelSuccessDelay;
	}

	public void setAutoCancelErrorDelay(long autoCancelErrorDelay) {
		mAutoCancelErrorDelay = autoCancelErrorDelay;
	}

	public void setAutoCancelOnError(boolean autoCancelOnError) {
		mAutoCancelOnError = autoCancelOnError;
	}

	/**
	 * When fingerprint use is unavailable, nothing is shown and no listener is called.
	 */
	public void show() {
		if (FingerprintUtil.isAvailable(mContext)) {
			mAlertDialog.show();
		}
	}

	public void dismiss() {
		mAlertDialog.dismiss();
	}

	public void cancel() {
		mAlertDialog.cancel();
	}

	public void setTitle(int titleId) {
		mAlertDialog.setTitle(titleId);
	}

	public void setMessage(int messageId) {
		mMessageLabel.setText(messageId);
	}

	public void setTitle(CharSequence title) {
		mAlertDialog.setTitle(title);
	}

	public void setMessage(CharSequence message) {
		mMessageLabel.setText(message);
	}

	public void setCancelButtonText(int textId) {
		setCancelButtonText(mContext.getText(textId));
	}

	/**
	 * Replaces the negative button with the same cancel handler, so new text keeps the cancel
	 * behavior.
	 */
	public void setCancelButtonText(CharSequence text) {
		mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, mOnClickCancel);
	}

	public void setOnSucceededListener(OnSucceededListener<T> onSucceededListener) {
		mOnSucceededListener = onSucceededListener;
	}

	public void setOnCanceledListener(OnCanceledListener onCanceledListener) {
		mOnCanceledListener = onCanceledListener;
	}

	/**
	 * Switches to load mode: after a successful scan, the value of dataClass decrypted under
	 * keyName goes to the success listener.
	 */
	public void setLoadData(String keyName, Class<T> dataClass) {
		mKeyName = keyName;
		mDataClass = dataClass;
		mData = null;
	}

	/**
	 * Switches to store mode: a successful scan encrypts data under keyName. With
	 * keepPreviousDataOnCancel false, a cancel deletes what is stored under that key.
	 */
	public void setStoreData(String keyName, T data, boolean keepPreviousDataOnCancel) {
		mKeyName = keyName;
		mData = data;
		mDataClass = null;
		mKeepPreviousDataOnCancel = keepPreviousDataOnCancel;
	}

	public void setStoreData(String keyName, T data) {
		setStoreData(keyName, data, false);
	}

	private void showSuccess() {
		updateHint(R.drawable.ic_dialog_fingerprint_correct, R.color.fingerprintSuccess, mContext.getResources().getString(R.string.fingerprint_success));
	}

	private void showError(CharSequence errString) {
		updateHint(R.drawable.ic_dialog_fingerprint_error, R.color.fingerprintFailed, errString);
	}

	private void showHint() {
		updateHint(R.drawable.ic_dialog_fingerprint, R.color.fingerprintHint, mContext.getResources().getString(R.string.fingerprint_do));
	}

	@SuppressWarnings("deprecation")
	private void updateHint(int iconResId, int colorResId, CharSequence text) {
		mFingerprintImage.setImageResource(iconResId);
		mFingerprintLabel.setTextColor(ContextCompat.getColor(mContext, colorResId));
		mFingerprintLabel.setText(text);
	}

	/**
	 * Runs on each showing, resetting state left from an earlier showing before a new scan starts.
	 */
	private void startAuthentication() {
		mIsSucceeded = false;
		showHint();
		mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
		if (mCancelButtonText != null) {
			mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(mCancelButtonText);
			mCancelButtonText = null;
		}
		// Cancels any scan still running before starting another.
		stopAuthentication();

		final Cipher cipher;
		// A key name without a usable mode or cipher cancels the dialog at once instead of
		// scanning without crypto.
		if (mKeyName != null) {
			if (isStoringData()) {
				cipher = CipherUtil.getOrCreateEncryptCipher(mKeyName);
			} else if (isLoadingData()) {
				cipher = CipherUtil.getDecryptCipher(mKeyName);
			} else {
				cipher = null;
			}

			if (cipher == null) {
				cancel();
				return;
			}
		} else {
			cipher = null;
		}

		// Without a key name, the scan runs with no crypto object and the success callback passes
		// mData through.
		mSignal = FingerprintUtil.startAuthentication(mContext, cipher != null ? new FingerprintManagerCompat.CryptoObject(cipher) : null, mAuthCallback);
	}

	private void stopAuthentication() {
		// Only a live signal is cancelled and cleared; an already cancelled one stays referenced
		// until it is replaced.
		if (mSignal != null && !mSignal.isCanceled()) {
			mSignal.cancel();
			mSignal = null;
		}
	}

	private boolean isStoringData() {
		return mKeyName != null && mData != null && mDataClass == null;
	}

	private boolean isLoadingData() {
		return mKeyName != null && mDataClass != null && mData == null;
	}

	public interface OnSucceededListener<T> {
		void onAuthenticationSucceeded(T data);
	}

	public interface OnCanceledListener {
		void onAuthenticationCanceled();
	}
}
