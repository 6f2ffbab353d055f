/*
 * Reads the current FirebaseAuth user's e-mail once in onCreate, so a signed-in user must exist
 * when this screen opens; the button only starts MainActivity.
 */
package com.sytania;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Shown after RegisterForm made the account: the verification e-mail went to the new user's
 * address, and "Lanjut" leads on to the home screen.
 */
public class VerificationCode extends AppCompatActivity {

    TextView textVerifikasi;
    Button butLanjut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_verification_code);

        textVerifikasi = findViewById(R.id.textVerifikasi);
        butLanjut = findViewById(R.id.butLanjut);

        // This text is the only place the address is shown; nothing here sends or checks the
        // verification e-mail.
        textVerifikasi.setText("Link verifikasi sudah dikirim ke " + FirebaseAuth.getInstance().getCurrentUser().getEmail()
                + ". Buka e-mail tersebut untuk memverifikasi akunmu.");

        butLanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VerificationCode.this, MainActivity.class);
                // Clearing the task removes the registration screens, so Back from home does not
                // return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
