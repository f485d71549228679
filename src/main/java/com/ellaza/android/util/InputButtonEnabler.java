/*
 * Keeps a button disabled until every bound text field holds non-empty text, tracking one empty
 * flag per field and re-evaluating the button on each text change.
 */
package com.ellaza.android.util;

import android.widget.Button;
import android.widget.EditText;

import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.mapbarmap.util.StringUtil;

/**
 * 拿到了button 对象，当输入框全不为空的时候按键为点击可用状态
 */
public class InputButtonEnabler {
    private EditText[] editTexts;
    /**
     * One flag per field, in the same index order. All flags start true, so text already present
     * in a field does not count until it changes.
     */
    private boolean[] emptyFlags;
    private Button button;

    private void updateButtonState() {
        boolean canDisable = false;
        // ORs all the flags, so any empty field disables the button; with no fields bound, the
        // button keeps the disabled state set at binding.
        for (boolean isEmpty : emptyFlags) {
            canDisable |= isEmpty;
        }
        button.setEnabled(!canDisable);
    }

    /**
     * 绑定需要赋值的输入框
     *
     * @param editTexts
     */
    public void bindEditTexts(Button button, EditText... editTexts) {
        if (editTexts == null) {
            throw new RuntimeException("必须输入数组");
        }
        this.editTexts = editTexts;
        this.button = button;
        button.setEnabled(false);
        emptyFlags = new boolean[editTexts.length];
        for (int i = 0; i < emptyFlags.length; i++) {
            emptyFlags[i] = true;
        }

        for (int i = 0; i < editTexts.length; i++) {
            final int index = i;
            editTexts[i].addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    emptyFlags[index] = (s == null || StringUtil.isEmpty(s.toString()));
                    updateButtonState();
                }
            });
        }
    }

}
