/*
 * Runs a two-step feedback flow. A first dialog asks for the user's opinion: its positive button
 * leads to a second dialog that opens the app's store page, and its negative button opens an email
 * chooser addressed to the feedback address. Every button first notifies an optional listener and
 * then calls an overridable hook, so subclasses change the reaction while outside code only
 * observes clicks. Each text comes from a non-null setter override, or else from a string resource
 * formatted with the app name, version name and version code. Subclasses must supply the default
 * address.
 */
package de.elvivio.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;

import de.melvafen.pollenflug.R;

public abstract class FeedbackCourse {
	/**
	 * Optional observer for the three buttons of the first dialog. It is called before the
	 * matching protected hook, and a null listener is skipped.
	 */
	public interface FeedbackCourseClickListener {
		void onFeedbackCoursePositiveClick();

		void onFeedbackCourseNeutralClick();

		void onFeedbackCourseNegativeClick();
	}

	/**
	 * Optional observer for the two buttons of the rate dialog, notified before the matching
	 * protected hook.
	 */
	public interface FeedbackCourseRateAppClickListener {
		void onRateAppPositiveClick();

		void onRateAppNegativeClick();
	}

	@NonNull
	private Context context;
	/**
	 * Style resource passed to each AlertDialog.Builder. With 0, the builder uses the context's
	 * default alert dialog theme.
	 */
	private int mTheme;

	private FeedbackCourseClickListener mFeedbackCourseClickListener;
	private FeedbackCourseRateAppClickListener mFeedbackCourseRateAppClickListener;
	/**
	 * Each text field below stays null until its setter runs. While it is null, the getter falls
	 * back to its formatted string resource, so setting null again restores the default.
	 */
	private String mFeedbackCourseTitleString;
	private String mFeedbackCourseMessageString;
	private String mFeedbackCoursePositiveButtonString;
	private String mFeedbackCourseNegativeButtonString;
	private String mFeedbackCourseNeutralButtonString;
	private String mRateAppDialogTitleString;
	private String mRateAppMessageString;
	private String mRateAppPositiveString;
	private String mRateAppNegativeString;
	/**
	 * When null, getEmailAdress asks the subclass through getApplicationFeedbackAddress.
	 */
	private String mEmailAdress;
	private String mEmailText;
	private String mEmailSubject;
	private String mEmailChooserText;

	/**
	 * Creates a new FeedbackCourse instance
	 *
	 * @param context {@link Context} from which the feedback course is used
	 */
	public FeedbackCourse(@NonNull Context context) {
		this(context, 0);
	}

	/**
	 * Creates a new FeedbackCourse instance
	 *
	 * @param context {@link Context} from which the feedback course is used
	 * @param theme   the theme to apply to the dialog
	 */
	public FeedbackCourse(@NonNull Context context, @StyleRes int theme) {
		this.context = context;
		mTheme = theme;
	}

	/**
	 * Returns the email address the feedback is sent to
	 *
	 * @return email address as string
	 */
	protected abstract String getApplicationFeedbackAddress();

	/**
	 * Shows feedback course dialog
	 */
	public void showFeedbackCourseDialog() {
		// The dialog is rebuilt on every call, so texts changed through setters take effect the
		// next time it is shown.
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext(), getTheme());
		alert.setTitle(getFeedbackCourseTitleString());
		alert.setMessage(getFeedbackCourseMessageString());

		alert.setPositiveButton(getFeedbackCoursePositiveButtonString(), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener is read at click time rather than at build time, so a listener set
				// while the dialog is open still receives the click.
				FeedbackCourseClickListener listener = getFeedbackCourseClickListener();
				if (listener != null) {
					listener.onFeedbackCoursePositiveClick();
				}
				onFeedbackCoursePositiveClick();
			}
		});

		alert.setNegativeButton(getFeedbackCourseNegativeButtonString(), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FeedbackCourseClickListener listener = getFeedbackCourseClickListener();
				if (listener != null) {
					listener.onFeedbackCourseNegativeClick();
				}
				onFeedbackCourseNegativeClick();
			}
		});

		alert.setNeutralButton(getFeedbackCourseNeutralButtonString(), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FeedbackCourseClickListener listener = getFeedbackCourseClickListener();
				if (listener != null) {
					listener.onFeedbackCourseNeutralClick();
				}
				onFeedbackCourseNeutralClick();
			}
		});

		alert.create().show();
	}

	/**
	 * Default reaction to the first dialog's positive button: chain straight into the rate dialog.
	 */
	protected void onFeedbackCoursePositiveClick() {
		showRateDialog();
	}

	/**
	 * Nothing more happens here, but the dialog still closes because AlertDialog buttons dismiss
	 * it.
	 */
	protected void onFeedbackCourseNeutralClick() {
		// do nothing
	}

	/**
	 * Default reaction to the negative button: open the email chooser.
	 */
	protected void onFeedbackCourseNegativeClick() {
		startEmailIntent();
	}

	public void startEmailIntent() {
		Intent emailIntent = getEmailIntent();
		try {
			// If startActivity throws ActivityNotFoundException, a short toast reports that no
			// email client was found instead.
			getContext().startActivity(Intent.createChooser(emailIntent, getEmailChooserText()));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getContext(), getString(R.string.feedback_course_error_no_email_client), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows rate app dialog
	 */
	public void showRateDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext(), getTheme());
		alert.setTitle(getRateAppDialogTitleString());
		alert.setMessage(getRateAppDialogMessageString());

		alert.setPositiveButton(getRateAppDialogPositiveString(), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FeedbackCourseRateAppClickListener listener = getFeedbackCourseRateAppClickListener();
				if (listener != null) {
					listener.onRateAppPositiveClick();
				}
				onRateDialogPositiveClick();
			}
		});

		alert.setNegativeButton(getRateAppDialogNegativeString(), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FeedbackCourseRateAppClickListener listener = getFeedbackCourseRateAppClickListener();
				if (listener != null) {
					listener.onRateAppNegativeClick();
				}
				onRateDialogNegativeClick();
			}
		});

		alert.create().show();
	}

	protected void onRateDialogPositiveClick() {
		try {
			// ACTION_VIEW lets whichever app handles the store URI open it. When no app handles
			// it, the exception is caught and the click has no further effect.
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, getPlayStoreUri()));
		} catch (ActivityNotFoundException anfe) {
			/* do nothing actually */
		}
	}

	protected void onRateDialogNegativeClick() {
		// do nothing
	}

	protected Uri getPlayStoreUri() {
		// The store URL resource receives the package name as its only format argument, so the
		// link follows whatever package the subclass runs in.
		return Uri.parse(getContext().getString(R.string.feedback_course_play_store_url, getPackageName()));
	}

	protected String getPackageName() {
		return getContext().getPackageName();
	}

	@NonNull
	protected Context getContext() {
		return context;
	}

	public String getFeedbackCourseTitleString() {
		return mFeedbackCourseTitleString == null ? getString(R.string.feedback_course_title) : mFeedbackCourseTitleString;
	}

	protected String getApplicationVersionName() {
		try {
			// Flag 0 asks only for the basic package fields, which already include versionName and
			// versionCode.
			PackageInfo pinfo = getContext().getPackageManager().getPackageInfo(getPackageName(), 0);
			return pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty name keeps the formatting in getString working when the lookup fails;
			// getApplicationVersionCode returns 0 in the same case.
			return "";
		}
	}

	@SuppressWarnings("WeakerAccess")
	protected int getApplicationVersionCode() {
		try {
			PackageInfo pinfo = getContext().getPackageManager().getPackageInfo(getPackageName(), 0);
			return pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	protected String getApplicationName() {
		// loadLabel resolves the application label and falls back to the package name when no
		// label is set.
		return getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString();
	}

	public String getFeedbackCourseMessageString() {
		return mFeedbackCourseMessageString == null ? getString(R.string.feedback_course_message) : mFeedbackCourseMessageString;
	}

	public void setFeedbackCourseTitleString(String myFeedbackCourseTitleString) {
		mFeedbackCourseTitleString = myFeedbackCourseTitleString;
	}

	public void setFeedbackCourseMessageString(String myFeedbackCourseMessageString) {
		mFeedbackCourseMessageString = myFeedbackCourseMessageString;
	}

	protected int getTheme() {
		return mTheme;
	}

	@SuppressWarnings("unused")
	public void setTheme(int theme) {
		mTheme = theme;
	}

	public String getFeedbackCoursePositiveButtonString() {
		return mFeedbackCoursePositiveButtonString == null ? getString(R.string.feedback_course_positive) : mFeedbackCoursePositiveButtonString;
	}

	public void setFeedbackCoursePositiveButtonString(String myFeedbackCoursePositiveButtonString) {
		mFeedbackCoursePositiveButtonString = myFeedbackCoursePositiveButtonString;
	}

	public String getFeedbackCourseNegativeButtonString() {
		return mFeedbackCourseNegativeButtonString == null ? getString(R.string.feedback_course_negative) : mFeedbackCourseNegativeButtonString;
	}

	public void setFeedbackCourseNegativeButtonString(String myFeedbackCourseNegativeButtonString) {
		mFeedbackCourseNegativeButtonString = myFeedbackCourseNegativeButtonString;
	}

	public String getFeedbackCourseNeutralButtonString() {
		return mFeedbackCourseNeutralButtonString == null ? getString(R.string.feedback_course_neutral) : mFeedbackCourseNeutralButtonString;
	}

	public void setFeedbackCourseNeutralButtonString(String myFeedbackCourseNeutralButtonString) {
		mFeedbackCourseNeutralButtonString = myFeedbackCourseNeutralButtonString;
	}

	public String getEmailAdress() {
		// Unlike the text getters, this default is not formatted; it is exactly what the subclass
		// returns.
		return mEmailAdress == null ? getApplicationFeedbackAddress() : mEmailAdress;
	}

	public void setEmailAdress(String emailAdress) {
		mEmailAdress = emailAdress;
	}

	public String getEmailSubject() {
		return mEmailSubject == null ? getString(R.string.feedback_course_email_subject) : mEmailSubject;
	}

	public void setEmailSubject(String emailSubject) {
		mEmailSubject = emailSubject;
	}

	public String getEmailChooserText() {
		return mEmailChooserText == null ? getString(R.string.feedback_course_chooser) : mEmailChooserText;
	}

	public void setEmailChooserText(String emailChooserText) {
		mEmailChooserText = emailChooserText;
	}

	@SuppressWarnings("HardCodedStringLiteral")
	protected Intent getEmailIntent() {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
		// EXTRA_EMAIL expects an array of recipients, so the single address is wrapped in a
		// one-element array.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {getEmailAdress() });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getEmailSubject());
		emailIntent.putExtra(Intent.EXTRA_TEXT, getEmailText());
		return emailIntent;
	}

	private String getEmailText() {
		return mEmailText == null ? getString(R.string.feedback_course_email_text) : mEmailText;
	}

	protected String getString(int resId) {
		// Every default text is formatted with three arguments in this order: application name,
		// version name and version code. Java formatting ignores arguments a resource does not
		// reference, so plain texts are unaffected. Each call looks up the package twice and loads
		// the label once.
		return getContext().getString(resId, getApplicationName(), getApplicationVersionName(), getApplicationVersionCode());
	}

	public void setEmailText(String emailText) {
		mEmailText = emailText;
	}

	public String getRateAppDialogNegativeString() {
		return mRateAppNegativeString == null ? getString(R.string.feedback_course_rate_app_negative) : mRateAppNegativeString;
	}

	public void setRateAppDialogNegativeString(String rateAppNegativeString) {
		mRateAppNegativeString = rateAppNegativeString;
	}

	public String getRateAppDialogPositiveString() {
		return mRateAppPositiveString == null ? getString(R.string.feedback_course_rate_app_positive) : mRateAppPositiveString;
	}

	public void setRateAppDialogPositiveString(String rateAppPositiveString) {
		mRateAppPositiveString = rateAppPositiveString;
	}

	public String getRateAppDialogTitleString() {
		return mRateAppDialogTitleString == null ? getString(R.string.feedback_course_rate_app_title) : mRateAppDialogTitleString;
	}

	public void setRateAppDialogTitleString(String rateAppDialogTitleString) {
		mRateAppDialogTitleString = rateAppDialogTitleString;
	}

	public String getRateAppDialogMessageString() {
		return mRateAppMessageString == null ? getString(R.string.feedback_course_rate_app_message) : mRateAppMessageString;
	}

	public void setRateAppDialogMessageString(String rateAppMessageString) {
		mRateAppMessageString = rateAppMessageString;
	}

	public FeedbackCourseClickListener getFeedbackCourseClickListener() {
		return mFeedbackCourseClickListener;
	}

	public void setFeedbackCourseClickListener(FeedbackCourseClickListener feedbackCourseClickListener) {
		mFeedbackCourseClickListener = feedbackCourseClickListener;
	}

	public FeedbackCourseRateAppClickListener getFeedbackCourseRateAppClickListener() {
		return mFeedbackCourseRateAppClickListener;
	}

	public void setFeedbackCourseRateAppClickListener(FeedbackCourseRateAppClickListener feedbackCourseRateAppClickListener) {
		mFeedbackCourseRateAppClickListener = feedbackCourseRateAppClickListener;
	}

}
