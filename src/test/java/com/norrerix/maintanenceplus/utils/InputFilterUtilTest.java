package com.norrerix.maintanenceplus.utils;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A field that refuses spaces and punctuation keeps every letter and digit typed around them. */
@RunWith(RobolectricTestRunner.class)
public class InputFilterUtilTest {

    @Test
    public void keepsTheLetterAfterARefusedCharacter() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[] {InputFilterUtil.INSTANCE.getInputFilterProhibitSP()});

        field.setText("Li Lei, 2B");

        assertEquals("LiLei2B", field.getText().toString());
    }
}
