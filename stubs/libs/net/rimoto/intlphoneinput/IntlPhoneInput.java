// Stands in for net.rimoto.intlphoneinput.IntlPhoneInput (the app's modified copy), which no registry serves.
package net.rimoto.intlphoneinput;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

/**
 * A phone number field checked with libphonenumber. Numbers typed without "+" are read in the
 * device's country (SIM, then network, then locale, else US). Any valid number counts, landlines
 * included.
 */
public class IntlPhoneInput extends RelativeLayout {

    private final PhoneNumberUtil mPhoneUtil = PhoneNumberUtil.getInstance();
    private EditText mPhoneEdit;
    private String mRegion;
    private IntlPhoneInputListener mListener;
    private boolean mLastValid;

    public IntlPhoneInput(Context context) {
        super(context);
        init(context);
    }

    public IntlPhoneInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mRegion = detectRegion(context);
        mPhoneEdit = new EditText(context);
        mPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        mPhoneEdit.setEnabled(isEnabled());
        Phonenumber.PhoneNumber example = mPhoneUtil.getExampleNumberForType(mRegion, PhoneNumberUtil.PhoneNumberType.MOBILE);
        if (example != null) {
            mPhoneEdit.setHint(mPhoneUtil.format(example, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
        }
        addView(mPhoneEdit, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean valid = isValid();
                if (valid != mLastValid) {
                    mLastValid = valid;
                    if (mListener != null) {
                        mListener.done(IntlPhoneInput.this, valid);
                    }
                }
            }
        });
    }

    private String detectRegion(Context context) {
        String iso = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            iso = tm.getSimCountryIso();
            if (iso == null || iso.isEmpty()) {
                iso = tm.getNetworkCountryIso();
            }
        }
        if (iso == null || iso.isEmpty()) {
            iso = Locale.getDefault().getCountry();
        }
        iso = iso == null ? "" : iso.toUpperCase(Locale.US);
        return mPhoneUtil.getSupportedRegions().contains(iso) ? iso : "US";
    }

    private Phonenumber.PhoneNumber parse() {
        try {
            return mPhoneUtil.parse(getRawNumber(), mRegion);
        } catch (NumberParseException e) {
            return null;
        }
    }

    /** Sets the field text as it is, without reformatting it or changing the country. */
    public void setRawText(String text) {
        mPhoneEdit.setText(text);
    }

    /** The text as typed. */
    public String getRawNumber() {
        return mPhoneEdit.getText().toString();
    }

    /** The number in E.164 form, or null when the text cannot be read as a number. */
    public String getNumber() {
        Phonenumber.PhoneNumber number = parse();
        return number == null ? null : mPhoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    /** Shows the number in international form and takes its country for later national input. */
    public void setNumber(String number) {
        try {
            Phonenumber.PhoneNumber parsed = mPhoneUtil.parse(number, mRegion);
            String region = mPhoneUtil.getRegionCodeForNumber(parsed);
            if (region != null && mPhoneUtil.getSupportedRegions().contains(region)) {
                mRegion = region;
            }
            mPhoneEdit.setText(mPhoneUtil.format(parsed, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));
        } catch (NumberParseException e) {
            mPhoneEdit.setText(number);
        }
    }

    public boolean isValid() {
        Phonenumber.PhoneNumber number = parse();
        return number != null && mPhoneUtil.isValidNumber(number);
    }

    /** Country calling code of the given input's number, or of its country when it cannot be read. */
    public int getCountrycodeFromPhoneNumber(IntlPhoneInput input) {
        Phonenumber.PhoneNumber number = input.parse();
        return number != null ? number.getCountryCode() : mPhoneUtil.getCountryCodeForRegion(input.mRegion);
    }

    /** National significant number of the given input's number, or 0 when it cannot be read. */
    public long getNationalnumberFromPhoneNumber(IntlPhoneInput input) {
        Phonenumber.PhoneNumber number = input.parse();
        return number != null ? number.getNationalNumber() : 0L;
    }

    public void setOnValidityChange(IntlPhoneInputListener listener) {
        mListener = listener;
    }

    public void showKeyboard() {
        mPhoneEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mPhoneEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mPhoneEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mPhoneEdit.setEnabled(enabled);
    }

    public interface IntlPhoneInputListener {
        void done(View view, boolean isValid);
    }
}
