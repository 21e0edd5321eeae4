package com.brimeren.cutout.magicut.autopastebgremoval;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Text editor opened for result by EditImage. OK answers the incoming extras, every key kept as
 * it came, with "text" set to the typed text; an empty text, Cancel or back answer RESULT_CANCELED.
 */
public class TextActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        editText = (EditText) findViewById(R.id.et_text);
        editText.setText(getIntent().getStringExtra("text"));
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String text = editText.getText().toString();
        if (v.getId() == R.id.btn_ok && text.trim().length() > 0) {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null)
                bundle = new Bundle();
            bundle.putString("text", text);
            setResult(RESULT_OK, new Intent().putExtras(bundle));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
