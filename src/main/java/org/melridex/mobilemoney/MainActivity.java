/*
 * Gates entry to WorkActivity with the four-digit PIN that Splash stores under "PIN" in the "SS"
 * preferences. The field is checked on each edit. When it reaches four characters, a match opens
 * WorkActivity and closes this screen, and a mismatch only shows a toast. startAgain goes back
 * through Splash, which issues a new PIN.
 */
package org.melridex.mobilemoney;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class MainActivity extends Activity {

    EditText editTextPIN;
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedPref = getSharedPreferences("SS", MODE_PRIVATE);

        editTextPIN = findViewById(R.id.editTextPIN);
        editTextPIN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Only a length of exactly four triggers the check, so typing a fifth character or
                // deleting back to three compares nothing.
                if (editable.toString().length() == 4) {
                    if (editable.toString().equals(sharedPref.getString("PIN", "qwer"))) {
                        startActivity(new Intent(MainActivity.this, WorkActivity.class));
                        // Finishing removes the PIN screen from the back stack, so Back from
                        // WorkActivity does not return here.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Your PIN is wrong.\nPlease Restart APP", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public void startAgain(View view) {
        finish();
        startActivity(new Intent(this, Splash.class));
    }
}
