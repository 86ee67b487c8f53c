/*
 * An EditText that undoes typing which breaks a pattern given in the layout. The constructor reads
 * the pattern from the first EditTextRegEx attribute and installs a RegExWatcher. The watcher
 * records the text in beforeTextChanged. After each change it leaves the text alone when it is
 * empty, when no pattern was set, or when it matches the whole pattern.
 */
package com.talvirio.preventsteal.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.talvirio.preventsteal.R;

/**
 * 正则表达式使用的控件
 *
 */
public class EditTextRegEx extends EditText {

    public EditTextRegEx(Context context) {
        this(context, null);
    }

    public EditTextRegEx(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextRegEx, 0, 0);
        String regEx = a.getString(0);
        a.recycle();
        addTextChangedListener(new RegExWatcher(this, regEx));
    }

    class RegExWatcher implements TextWatcher {

        private EditText mEditText;
        private CharSequence mInput;
        private String mRegEx;

        public RegExWatcher(EditText editText, String regEx) {
            mEditText = editText;
            mRegEx = regEx;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            mInput = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty text, any text when no pattern is given, or one that fully matches the
            // pattern, is left as typed.
            if (mInput.toString().equals("") || mRegEx == null
                    || mInput.toString().matches(mRegEx))
                return;

            // Otherwise the character before the cursor, up to the selection end, is removed and
            // the cursor moves to the end. With the cursor at 3, delete(2, 3) drops the third
            // character; with the cursor at 0, nothing is removed.
            int start = mEditText.getSelectionStart();
            int end = mEditText.getSelectionEnd();
            if (start != 0) {
                s.delete(start - 1, end);
                mEditText.setSelection(s.length());
            }
        }
    }
}
