/*
 * Validates the user name, password and email fields of a signup view and shows one animated error
 * at a time beneath them. validateField is the hub: with no error it clears the field's stored
 * message and icon and sets its verified flag; with an error it stores the message in
 * mVisableErrors, marks the EditText and posts a delayed DISPLAY_ERROR message to the page's error
 * handler. Server errors enter through handleSignupError and are remembered in mLastServerError
 * until the field regains focus. showFieldError opens an error view, and opening one for a new
 * field first collapses the one recorded in mLastError. isFormValid reports success once every
 * verified flag is true.
 */
package com.quasavik.helpers;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quasavik.constants.Validations;
import com.quasavik.enums.FormErrors;
import com.quasavik.enums.FormFields;
import com.quasavik.main.FinalSignUpPage;
import com.quasavik.main.R;
import com.nineoldandroids.animation.ValueAnimator;

public class FormHelper {
	/**
	 * Verified flags are set by validateField when a field passes and cleared by InvalidateField
	 * when it regains focus; isFormValid needs all of them.
	 */
	private boolean isNameVerified = false;
	private boolean isPasswordVerified=false;
	private boolean isEmailVerified = false;
	public boolean isPhoneVerified = true;
	private Validations mValidations;
	private EditText mUserNameEditText;
	private EditText mUserPassEditText;
	private EditText mUserEmailEditText;
	private ColorStateList mDefaultTextColors;
	private View mView;
	
	/**
	 * Keyed by FormFields index; a null value means the field has no pending error, and
	 * hideFieldError skips its animation in that case.
	 */
	private SparseArray<String> mVisableErrors  = new SparseArray<String>();
	private FormFields mLastError = null;		//the last displayed error-This block out all other errors
	/**
	 * Field of the last server-reported error; onFocusReturn collapses that error once and then
	 * clears this.
	 */
	private FormFields mLastServerError = null;
	private FinalSignUpPage mCaller;
	/**
	 * When true, setEditTextbackground paints plain white instead of the top or middle drawables.
	 */
	private boolean isOpenBook = false;
	private static FormHelper mInstance;
	private FinalSignUpPage.ErrorHandler mErrorHandler;
	private static final String TAG = "FormHelper";

	/**
	 * The view must contain the three EditTexts; the user name field's colors are captured here so
	 * removeEditTextErrorIcon can restore them.
	 */
	public FormHelper(View view,FinalSignUpPage _caller,boolean isOpenbookTemp) {
		isOpenBook = isOpenbookTemp;
		mView = view;
		mValidations = new Validations();
		mCaller = _caller;
		mErrorHandler = new FinalSignUpPage.ErrorHandler(_caller);
		mUserNameEditText = (EditText) mView.findViewById(R.id.txtUserName);
		mUserPassEditText = (EditText) mView.findViewById(R.id.txtUserPass);
		mUserEmailEditText = (EditText) mView.findViewById(R.id.txtUserEmail);
		mDefaultTextColors = mUserNameEditText.getTextColors();
	}

	/**
	 * Creates the shared instance only on the first call, so later arguments are ignored, then
	 * puts a null entry for every field index into this object's error map.
	 */
	public FormHelper getInstance(View view,FinalSignUpPage _caller,boolean isOpenbook) {

		if (mInstance == null) {
			mInstance = new FormHelper(view ,_caller,isOpenbook);
		}

		for(int i = 0; i < FormFields.values().length; i++)
		{
			mVisableErrors.put(FormFields.values()[i].index(), null);
		}

		return mInstance;
	}

	/**
	 * Returns null until the instance-creating getInstance has run.
	 */
	public static FormHelper getInstance() {
	return mInstance;
	}



	/**
	 * Only the first entry is read: its key is a FormFields index and its value is the message. A
	 * null or empty array, key -1, or a field without an EditText falls back to web registration.
	 */
	public void handleSignupError(SparseArray<String> ErrorMessage) {
		try {
			if ((null == ErrorMessage) || (ErrorMessage.size() == 0) || (ErrorMessage.keyAt(0) == -1)){
				mCaller.goToWebRegister();
			} else {
				int fieldIndex = ErrorMessage.keyAt(0);

				FormFields errorField = FormFields.fromIndex(fieldIndex);

				if (null == getFieldEditText(errorField)){
					mCaller.goToWebRegister();
				} else if (errorField.equals(FormFields.terms)){
					showTermsError();
				} else {
					String error = ErrorMessage.valueAt(0);

					// Remembering the server error lets onFocusReturn hide it when the user comes
					// back to edit the field.
					this.mLastServerError = errorField;
					mVisableErrors.put(fieldIndex, error);

					validateField(errorField, error);
				}
			}	
		} catch (NullPointerException e){
			// Reached when the index has no FormFields constant: fromIndex returns null and
			// getFieldEditText then calls equals on it.
			mCaller.goToWebRegister();
		}		
	}

	/**
	 * The phone flag starts true and changes only through setPhoneVarified, so by default the
	 * three text fields decide validity.
	 */
	public boolean isFormValid() {
		return this.isNameVerified && isPasswordVerified && this.isPhoneVerified && isEmailVerified;
	}

	public void setPhoneVarified(boolean isVarified)
	{
		if(this.isPhoneVerified != isVarified)
		{
			this.isPhoneVerified = isVarified;
		}
	}


	/**
	 * Runs the local rules through getFieldError and applies the result, returning the message or
	 * null.
	 */
	public String validateField(FormFields field) {
		return validateField(field, this.getFieldError(field));
	}

	public void showTermsError()
	{
		TextView agreeError = (TextView) mView.findViewById(R.id.termsError);
		agreeError.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the error it was given so validateForm can hand it back to its caller.
	 */
	public String validateField(FormFields field, final String error)
	{
		EditText editText = getFieldEditText(field);

		if (error == null) {

			// Hiding must come before the map entry is cleared below, because hideFieldError
			// animates only while that entry is non-null.
			if (mLastError == field) {
				hideCurrentFieldError(field);
			}

			mVisableErrors.put(field.index(), null);

			removeEditTextErrorIcon(editText);

			if (editText.getId() == R.id.txtUserName) {
				this.isNameVerified = true;
			} else if (editText.getId() == R.id.txtUserPass) {
				isPasswordVerified = true;
			} else if (editText.getId() == R.id.txtUserEmail) {
				this.isEmailVerified = true;
			}
		} else {
			mVisableErrors.put(field.index(), error);

			showEditTextErrorIcon(editText);

			// The message is shown later by the error handler, not here.
			sendErrorToHandler(field.index(), error);
		}

		return error;
	}

	/**
	 * Forces the field to be validated again; terms has no flag and is ignored.
	 */
	protected void InvalidateField(final FormFields field)
	{
		if(field.equals(FormFields.email)) {
			this.isEmailVerified = false;
		} else if(field.equals(FormFields.user_name)) {
			this.isNameVerified = false;
		}	else if (field.equals(FormFields.password)){
			this.isPasswordVerified = false;
		}
	}

	/**
	 * Checks name, password, then email, and validates only the first unverified one; that call
	 * returns null if the field now passes. When all three are verified, the terms message is
	 * returned.
	 */
	public String validateForm()
	{
		String error;

		if(!this.isNameVerified) {
			error = validateField(FormFields.user_name);
		} else if (!this.isPasswordVerified) {
			error = validateField(FormFields.password);
		} else if (!this.isEmailVerified) {
			error = validateField(FormFields.email);
		} else {
			error = mCaller.getResources().getString(R.string.error_terms);
		}

		return error;
	}

	/**
	 * Switches the EditText to its error background, then opens the error text view.
	 */
	public void showError(FormFields field, String error){
		setEditTextbackground(getFieldEditText(field), true);
		showFieldError(field, error);
	}

	/**
	 * Null for terms, which has no EditText.
	 */
	public String getFieldInput(FormFields field)
	{
		String input = null;

		if (null != getFieldEditText(field)){
			input = getFieldEditText(field).getText().toString();
		}		

		return input;
	}

	/**
	 * Editing a field drops its verified flag; a server error on it is collapsed and forgotten,
	 * otherwise any stored local error is posted again.
	 */
	public void onFocusReturn(FormFields currentField)
	{
		InvalidateField(currentField);

		if((mLastServerError != null) && mLastServerError.equals(currentField))
		{
			hideCurrentFieldError(currentField);
			mLastServerError = null;
		} else if(currentField != null) {
			String pendingError = mVisableErrors.get(currentField.index());

			if(pendingError != null) {
				sendErrorToHandler(currentField.index(), pendingError);

			}
		}
	}

	/**
	 * Pending DISPLAY_ERROR messages are removed first, so rapid calls show only the latest. arg1
	 * carries the field index, arg2 is -1, obj is the text, and delivery waits ERROR_DELAY.
	 */
	protected void sendErrorToHandler(int FieldIndex,String Error)
	{
		if(mErrorHandler.hasMessages(FinalSignUpPage.DISPLAY_ERROR)) {
			mErrorHandler.removeMessages(FinalSignUpPage.DISPLAY_ERROR);
		}

		Message msg = Message.obtain(mErrorHandler,FinalSignUpPage.DISPLAY_ERROR, FieldIndex, -1, Error);
		mErrorHandler.sendMessageDelayed(msg, FinalSignUpPage.ERROR_DELAY);
	}

	/**
	 * Switching to a new field collapses the previous error at once (duration 0) before opening
	 * this one; the same field is reopened only when its height differs from the checkbox height.
	 */
	protected void showFieldError(final FormFields field, String error)
	{
		final TextView errorTextView = matchErrorViewToField(field);
		errorTextView.setText(error);
		if( (errorTextView != null) && (error != null))
		{
			if(mLastError != field) {
				if(mLastError != null) {
					hideFieldError(mLastError,0);					
				} 

				mLastError = field;
				showOpenErrorAnimation(errorTextView);
			}
			else if(errorTextView.getHeight() != getCheckBoxHeight() )
			{
				showOpenErrorAnimation(errorTextView);
			}
		}

	}
	
	protected int getCheckBoxHeight()
	{
		CheckBox agreeCheckBox = (CheckBox)mView.findViewById(R.id.agreeCheckBox);
		
		return agreeCheckBox.getHeight();
	}

	@SuppressLint("NewApi")
	protected void showOpenErrorAnimation(final TextView errorTextView)
	{
		errorTextView.setVisibility(View.VISIBLE);
		ValueAnimator va;
		int openHeight = getCheckBoxHeight() * 4 / 3;//height of the CheckBox + 1/3 to make sure one line error show at least 2 rows.
		
		// With a 60 px checkbox the view grows from 0 to 80 px over 350 ms; multiplying before
		// dividing keeps integer precision, so 50 gives 66 rather than 64.
		va = ValueAnimator.ofInt(0, openHeight);
		
		va.setDuration(350);
		
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				// Setting the layout height and requesting layout each frame makes the parent
				// re-measure, producing the sliding effect.
				errorTextView.getLayoutParams().height = value.intValue();
				errorTextView.requestLayout();
			}});
		
		va.start();
	}
	
	protected void showEditTextErrorIcon(EditText editText)
	{
		// Red text plus a right-hand error icon mark the field; removeEditTextErrorIcon undoes
		// both.
		editText.setTextColor(mCaller.getResources().getColor(R.color.myRed));
		editText.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.error_icon, 0);
	}

	protected void removeEditTextErrorIcon(EditText editText)
	{
		editText.setTextColor(mDefaultTextColors);
		editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}
	

	public EditText getFieldEditText(FormFields field)
	{
		EditText selectedEditText = null;

		if(field.equals(FormFields.email)){
			selectedEditText = mUserEmailEditText;
		} else if(field.equals(FormFields.user_name)){
			selectedEditText = mUserNameEditText;
		}else if (field.equals(FormFields.password)){
			selectedEditText = mUserPassEditText;
		}

		return selectedEditText;
	}

	/**
	 * Input is trimmed first. When Validations gives both length limits, the regex and the length
	 * are checked: with limits 4 and 20, "ab" gets the length message, while a four-character
	 * input that fails the regex gets the illegal-characters one. Without limits, only email is
	 * checked, and empty or non-matching input gets the invalid-email message.
	 */
	protected String getFieldError(FormFields field)
	{
		String input = getFieldInput(field).trim();
		String error = null;


		String regex = this.mValidations.getRegexForField(field.name());
		int MaxLength = this.mValidations.getMaxLengthForField(field.name());
		int MinLength = this.mValidations.getMinLengthForField(field.name());

		if((MaxLength != -1) && (MinLength != -1)) {
			if (!input.matches(regex) || (input.length() < MinLength) || (input.length() > MaxLength)) {
				// Too short and too long share one message that states the allowed range.
				error = (input.length() < MinLength) || (input.length() > MaxLength)?getError(field, FormErrors.toShort,MinLength,MaxLength):
						getError(field, FormErrors.IllegalKeys);
			}
		} else	if (field.equals(FormFields.email) && (input.trim().length() == 0)) {	
			error = mCaller.getString(R.string.error_InvalidEmail);
		} else if (field.index() == FormFields.email.index() && !input.matches(regex)) {	
			error = mCaller.getString(R.string.error_InvalidEmail);
		}
		
		return error;
	}

	protected String getError(FormFields field, FormErrors error)
	{
		return getError(field, error, 0 , 0);
	}

	/**
	 * Length codes format the min and max into error_Length, IllegalKeys formats the field's
	 * display name, and any other code yields null; the two-argument overload passes zeros.
	 */
	protected String getError(FormFields field,FormErrors error,int minimumChars,int maxChars)
	{
		String errorString = null;

		String fieldDisplayName = FormFields.getDisplayName(field);

		if(error.index() != FormErrors.valid.index())
		{
			if((error.index() == FormErrors.toShort.index()) || (error.index() == FormErrors.toLong.index()) ){
				errorString = String.format(mCaller.getString(R.string.error_Length),minimumChars,maxChars);
			}
			else if(error.index() == FormErrors.IllegalKeys.index())
			{
				errorString = String.format(mCaller.getString(R.string.error_illegale_chars), fieldDisplayName);
			}

		}

		return errorString;
	}



	/**
	 * Logs and returns null for terms, which has no error view here.
	 */
	protected TextView matchErrorViewToField(final FormFields field)
	{
		TextView errorTextView = null;

		if(field.equals(FormFields.email)){
			errorTextView = (TextView)mView.findViewById(R.id.emaildError);
		} else if(field.equals(FormFields.user_name)){
			errorTextView = (TextView)mView.findViewById(R.id.userNameError);
		}else if (field.equals(FormFields.password)){
			errorTextView = (TextView)mView.findViewById(R.id.passwordError);
		} else {
			Log.e(TAG,"unable to find error Text view for field: " +field.name());
		}


		return errorTextView;
	}

	protected void hideCurrentFieldError(FormFields field)
	{
		// Normal collapse speed, in milliseconds; showFieldError uses 0 to swap errors instantly.
		hideFieldError(field,450);
	}

	@SuppressLint("NewApi")
	protected void hideFieldError(FormFields field,int duration)
	{
		final TextView errorTextView  = matchErrorViewToField(field);

		if(errorTextView != null)
		{
			if(mVisableErrors.get(field.index()) != null)
			{
				int height = errorTextView.getMeasuredHeight(); //gets the current Height of the view
				ValueAnimator va;
				va = ValueAnimator.ofInt(height, 0);
				va.setDuration(duration); //sets the duration of the animation

				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						Integer value = (Integer) animation.getAnimatedValue();
						errorTextView.getLayoutParams().height = value.intValue();
						errorTextView.requestLayout();
						if (0==value.intValue()){
							errorTextView.setText("");
							errorTextView.setVisibility(View.GONE);
						}
					}});

				va.start();

				setEditTextbackground(getFieldEditText(field),false);
			}

		}
	}


	/**
	 * The user name field is the top of the group and gets the top drawables; the others get the
	 * middle ones.
	 */
	protected void setEditTextbackground(EditText editText,boolean showError)
	{
		if(isOpenBook)
		{
			editText.setBackgroundColor(Color.WHITE);
		} else if (editText.getId() == R.id.txtUserName){
			if(showError) {
				editText.setBackgroundResource(R.drawable.edittext_top_background);
			} else {
				editText.setBackgroundResource(R.drawable.seperator_edittext_top_background);
			}
		} else if(showError) {
			editText.setBackgroundResource(R.drawable.edittext_middle_background);
		}   else {
			editText.setBackgroundResource(R.drawable.seperator_edittext_middle_background);
		}
	}

}
