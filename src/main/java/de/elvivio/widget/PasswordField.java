/*
 * Extends a validatable text field with a password show/hide control. The control is either an
 * icon drawn at one edge of the field or a separate trigger view found by id in the parent. XML
 * attributes pick the reveal mode (tap to toggle or hold to show), the icon side and the icons,
 * and missing values get defaults. Naming a trigger skips icon setup; on attach the trigger is
 * registered, which clears the icons and the touch listener. showPassword switches the input type
 * and the displayed icon together, and both touch listeners go through it while keeping the cursor
 * position.
 */
package de.elvivio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.elvivio.android.widget.R;

/**
 * Field for passwords
 */
public class PasswordField extends ValidatableEditText {

	/**
	 * Unassigned static ints start at 0, so toggle is 0 and on-hold is 1; likewise LEFT is 0 and
	 * RIGHT is 1.
	 */
	public static int REVEAL_MODE_TOGGLE;
	public static int REVEAL_MODE_ON_HOLD= 1;

	public static int ICON_DIRECTION_LEFT;
	public static int ICON_DIRECTION_RIGHT = 1;

	private boolean mIsPasswordVisible;

	private int mRevealMode;
	private int mIconDirection;
	private Drawable mRevealIcon;
	private Drawable mHideIcon;
	/**
	 * Id of a trigger view set in XML; 0 when none is given.
	 */
	private int mToggleTriggerId;

	/**
	 * Without attributes init is skipped: mode and icon direction stay 0 (toggle, left), and there
	 * are no icons and no touch listener.
	 */
	public PasswordField(Context context) {
		super(context);
	}

	public PasswordField(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(attrs);
	}

	public PasswordField(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(attrs);
	}

	private void init(AttributeSet attrs) {
		TypedArray a = getContext().getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.PasswordField,
				0, 0
		);

		setRevealMode(a.getInteger(
				R.styleable.PasswordField_revealMode, REVEAL_MODE_TOGGLE));

		// A trigger replaces the icon, so none of the icon attributes are read.
		if (a.hasValue(R.styleable.PasswordField_toggleTrigger)) {
			mToggleTriggerId = a.getResourceId(R.styleable.PasswordField_toggleTrigger, 0);
		} else {
			setIconDirection(a.getInteger(R.styleable.PasswordField_iconDirection, ICON_DIRECTION_RIGHT));

			setRevealIcon(a.getDrawable(R.styleable.PasswordField_revealIcon));
			setHideIcon(a.getDrawable(R.styleable.PasswordField_hideIcon));

			// Fills in missing icons. With neither set, both defaults are used. With only the hide
			// icon missing, hold mode reuses the reveal icon so the icon doesn't change while
			// held, and other modes use the default hide icon.
			if (getHideIcon() == null && getRevealIcon() == null) {
				setRevealIcon(getResources().getDrawable(R.drawable.ic_visibility_black_24dp, getContext().getTheme()));
				setHideIcon(getResources().getDrawable(R.drawable.ic_visibility_off_black_24dp, getContext().getTheme()));
			} else if (getRevealIcon() == null) {
				setRevealIcon(getResources().getDrawable(R.drawable.ic_visibility_black_24dp, getContext().getTheme()));
			} else if (getHideIcon() == null) {
				if (getRevealMode() == REVEAL_MODE_ON_HOLD) {
					setHideIcon(getRevealIcon());
				} else {
					setHideIcon(getResources().getDrawable(R.drawable.ic_visibility_off_black_24dp, getContext().getTheme()));
				}
			}

			setOnTouchListener(new PasswordFieldOnTouchListener());
		}

		// Starts hidden, which also applies the reveal icon.
		showPassword(false);

		a.recycle();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The trigger is searched for among the parent's descendants, so the parent must be a
		// View. A view found with that id that doesn't implement the registration interface
		// throws.
		final View toggleTrigger = ((View)getParent()).findViewById(mToggleTriggerId);
		if (toggleTrigger != null) {
			if (toggleTrigger instanceof OnToggleTriggerRegistrationListener) {
				registerToggleTrigger((OnToggleTriggerRegistrationListener) toggleTrigger);
			} else {
				throw new IllegalArgumentException("Hinterlegtes Element ist kein OnToggleTriggerRegistrationListener");
			}
		}
	}

	/**
	 * This mode sets when the showPassword icon works
	 */
	public void setRevealMode(int mode) {
		mRevealMode = mode;
	}

	/**
	 * Get the direction of the icons (default is right)
	 *
	 * @return iconDirection
	 */
	public int getIconDirection() {
		return mIconDirection;
	}

	/**
	 * Set the direction of the icons (left or right)
	 */
	public void setIconDirection(int direction) {
		mIconDirection = direction;
	}

	/**
	 * get the mode when the showPassword icon works
	 *
	 * @return the revealMode
	 */
	public int getRevealMode() {
		return mRevealMode;
	}

	/**
	 * @return the revealIcon
	 */
	public Drawable getRevealIcon() {
		return mRevealIcon;
	}

	public void setRevealIcon(int resId) {
		setRevealIcon(getResources().getDrawable(resId, getContext().getTheme()));
	}

	public void setRevealIcon(Drawable drawable) {
		mRevealIcon = drawable;
	}

	public void setHideIcon(int resId) {
		setHideIcon(getResources().getDrawable(resId, getContext().getTheme()));
	}

	/**
	 * @return the hideIcon
	 */
	public Drawable getHideIcon() {
		return mHideIcon;
	}

	public void setHideIcon(Drawable drawable) {
		mHideIcon = drawable;
	}

	/**
	 * Only RIGHT puts the icon on the right; any other direction value puts it on the left.
	 */
	private void applyIcon(Drawable icon) {
		if (getIconDirection() == ICON_DIRECTION_RIGHT) {
			setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		}
	}

	/**
	 * @return the the state of visibility
	 */
	public boolean isPasswordVisible() {
		return mIsPasswordVisible;
	}

	/**
	 * Icon currently shown, used by the touch hit test.
	 */
	private Drawable getIcon() {
		if (isPasswordVisible()) {
			return getHideIcon();
		} else {
			return getRevealIcon();
		}
	}

	private void toggleIcon(boolean show) {
		if (show) {
			applyIcon(getHideIcon());
		} else {
			applyIcon(getRevealIcon());
		}
	}

	public void showPassword(boolean show) {
		mIsPasswordVisible = show;

		if (show) {
			// The visible variation is set together with TYPE_CLASS_TEXT.
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		toggleIcon(show);
	}

	/**
	 * After the trigger is told about this field, the icons, the icon touch listener and the drawn
	 * icon are removed. Visibility is then left to the trigger, for example through
	 * ToggleTriggerOnTouchListener.
	 */
	public void registerToggleTrigger(OnToggleTriggerRegistrationListener onToggleTriggerRegistrationListener) {
		onToggleTriggerRegistrationListener.onRegister(this);

		setHideIcon((Drawable)null);
		setRevealIcon((Drawable)null);
		setOnTouchListener(null);
		applyIcon(null);
	}

	/**
	 * Touch listener for a trigger view; it drives the given field using the field's reveal mode.
	 */
	public static class ToggleTriggerOnTouchListener implements OnTouchListener {

		private final PasswordField mPasswordField;

		public ToggleTriggerOnTouchListener(PasswordField passwordField) {
			mPasswordField = passwordField;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Cursor position read before the input type changes, then set back afterwards.
			final int selectionStart = mPasswordField.getSelectionStart();

			if (mPasswordField.getRevealMode() == REVEAL_MODE_TOGGLE) {
				// Toggle mode flips visibility on finger up and returns false, so the trigger's
				// own touch handling also sees the up; every other action is consumed.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mPasswordField.showPassword(!mPasswordField.isPasswordVisible());
					mPasswordField.setSelection(selectionStart);
					return false;
				}

				return true;
			}

			// Hold mode shows the password on down and hides it on up, consuming every event.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mPasswordField.showPassword(true);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				mPasswordField.showPassword(false);
			}

			mPasswordField.setSelection(selectionStart);
			return true;
		}
	}

	private class PasswordFieldOnTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touches on the icon are consumed, so they don't reach text editing.
			if (isMotionEventOnIcon(event.getX())) {
				final int selectionStart = getSelectionStart();

				if (getRevealMode() == REVEAL_MODE_TOGGLE) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						showPassword(!isPasswordVisible());
						setSelection(selectionStart);
					}
				} else {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						showPassword(true);
					} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
						showPassword(false);
					}

					setSelection(selectionStart);
				}

				return true;
			}

			// In hold mode, a finger that went down on the icon and is lifted or cancelled
			// elsewhere still hides the password.
			if (getRevealMode() == REVEAL_MODE_ON_HOLD && isPasswordVisible()
					&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
				final int selectionStart = getSelectionStart();
				showPassword(false);
				setSelection(selectionStart);
			}

			// Touches elsewhere return false, so the field handles them normally.
			return false;
		}

		private boolean isMotionEventOnIcon(float eventX) {
			if (getIconDirection() == ICON_DIRECTION_RIGHT) {
				// The hit zone is the current icon's width from the edge. With a width of 400 and
				// an icon 48 wide, x must be 352 or more.
				return eventX >= getWidth() - getIcon().getBounds().width();
			} else {
				// On the left, the zone runs from x 0 to the icon width, so a 48-wide icon takes x
				// up to 48.
				return eventX <= getIcon().getBounds().width();
			}
		}
	}

	public interface OnToggleTriggerRegistrationListener {
		void onRegister(PasswordField passwordField);
	}
}
