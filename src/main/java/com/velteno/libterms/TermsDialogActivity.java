/*
 * Shows the fetched terms text, a numeric age field and an OK button in one vertical layout. OK
 * with a non-empty age passes it to Terms.accept and closes the screen.
 */
package com.velteno.libterms;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The terms dialog: the terms text, the age and OK.
 */
public class TermsDialogActivity extends Activity
{
	/**
	 * Set by Terms.intentForTermsDialogActivity before launch. onCreate reads it without a check.
	 */
	static Terms terms;
	EditText age;
	Button ok;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		// A null config leaves the text empty.
		text.setText(terms.config == null ? null : terms.config.text);
		age = new EditText(this);
		age.setInputType(InputType.TYPE_CLASS_NUMBER);
		age.setHint("Age");
		ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(v ->
		{
			// An empty field keeps the dialog open
			if (age.length() > 0)
			{
				terms.accept(Integer.parseInt(age.getText().toString()));
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(text);
		layout.addView(age);
		layout.addView(ok);
		setContentView(layout);
	}
}
