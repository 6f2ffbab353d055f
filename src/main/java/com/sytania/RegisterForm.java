/*
 * Registration screen. On submit, checkField validates every field; then a Firebase
 * e-mail/password account is created and a verification e-mail is sent whose link is handled by
 * the app. After that the user is signed in, the profile is posted through BackgroundTask's
 * "register" action, and VerificationCode is opened. These steps run as chained completion
 * callbacks, each started from the one before. The screen also has a show/hide password toggle and
 * a date picker that fills the birth-date field.
 */
package com.sytania;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RegisterForm extends AppCompatActivity {

    EditText fieldNama, fieldEmail, fieldPsw, fieldTTL;
    RadioButton radL, radP;
    RadioGroup gender;
    TextView textSdhPunya;
    Button butDaftar;
    /**
     * Exactly one of the two icons is visible at a time. Each click switches the password
     * transformation and swaps which icon is shown.
     */
    ImageView imgVisible, imgNVisible;

    ProgressDialog progressDialog;

    FirebaseAuth mAuth;
    /**
     * Accumulator for checkField: any failed rule sets it to false, and it is reset to true at the
     * end of every call so the next check starts from passing.
     */
    boolean checked = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register_form);

        fieldNama = findViewById(R.id.fieldNama);
        fieldEmail = findViewById(R.id.fieldEmail);
        fieldPsw = findViewById(R.id.fieldPsw);
        fieldTTL = findViewById(R.id.fieldTTL);
        radL = findViewById(R.id.radL);
        radP = findViewById(R.id.radP);
        gender = findViewById(R.id.gender);
        butDaftar = findViewById(R.id.butDaftar);
        textSdhPunya = findViewById(R.id.textSdhPunya);

        progressDialog = new ProgressDialog(this, R.style.MyProgressBar);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Tunggu sebentar");

        imgNVisible = findViewById(R.id.imgNVisible);
        imgVisible = findViewById(R.id.imgVisible);

        imgNVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fieldPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                imgNVisible.setVisibility(View.GONE);
                imgVisible.setVisibility(View.VISIBLE);
            }
        });

        imgVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fieldPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                imgVisible.setVisibility(View.GONE);
                imgNVisible.setVisibility(View.VISIBLE);
            }
        });

        mAuth = FirebaseAuth.getInstance();

        // The gender error is shown on radP for the whole group, so choosing either button clears
        // it.
        radP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radP.setError(null);
            }
        });

        radL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radP.setError(null);
            }
        });

        // The birth date is filled in through the picker that opens on a click.
        fieldTTL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });

        textSdhPunya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the one that opened it.
                finish();
            }
        });

        /* REGISTER IN FIREBASE */
        butDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // All rules are checked before any network call, and nothing is sent if one of them
               // fails.
               if(checkField()){
                   progressDialog.show();
                   // handleCodeInApp makes the verification link open this app. The package name
                   // is passed with installIfNotAvailable set to true and no minimum version.
                   final ActionCodeSettings actionCodeSettings = ActionCodeSettings
                           .newBuilder()
                           .setUrl("http://www.app-host.example/?state=2")
                           .setHandleCodeInApp(true)
                           .setAndroidPackageName(getPackageName(), true, null)
                           .build();
                   // Trimmed the same way checkField trims them, so the six-character check
                   // applies to what is actually sent. The same values are reused for the sign-in
                   // below.
                   final String email = fieldEmail.getText().toString().trim();
                   final String pasw = fieldPsw.getText().toString().trim();
                   mAuth.createUserWithEmailAndPassword(email, pasw).addOnCompleteListener(RegisterForm.this, new OnCompleteListener<AuthResult>() {
                       @Override
                       public void onComplete(Task<AuthResult> task) {
                           // A successful createUserWithEmailAndPassword leaves the new user
                           // signed in, which is why getCurrentUser is used right away.
                           if(task.isSuccessful()){
                               mAuth.getCurrentUser().sendEmailVerification(actionCodeSettings)
                                       .addOnCompleteListener(new OnCompleteListener<Void>() {
                                           @Override
                                           public void onComplete(Task<Void> task) {
                                               // If sending the e-mail fails, no profile is posted:
                                               // the new account is taken back, so that the user
                                               // can register again, and a message says so.
                                               if (task.isSuccessful()) {
                                                   Toast.makeText(RegisterForm.this, "Akun berhasil didaftarkan", Toast.LENGTH_SHORT).show();

                                                   // The sign-in result is not checked: the profile is
                                                   // posted and VerificationCode is opened either way.
                                                   mAuth.signInWithEmailAndPassword(email, pasw).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                                       @Override
                                                       public void onComplete(Task<AuthResult> task) {
                                                           // Defaults to "F" and becomes "M" only when radL is
                                                           // checked. checkField has already required one
                                                           // choice.
                                                           String gen = "F";
                                                           if(radL.isChecked()){
                                                               gen = "M";
                                                           }

                                                           // The reply is ignored, and VerificationCode starts
                                                           // without waiting for it. The arguments are the
                                                           // name, the e-mail, an empty string, the date text
                                                           // as shown, gen and "0".
                                                           new BackgroundTask(RegisterForm.this, new BackgroundTask.AsyncResponse(){
                                                               @Override
                                                               public void processFinish(String output){
                                                               }
                                                           }).execute("register", fieldNama.getText().toString(),
                                                                   email,
                                                                   "", fieldTTL.getText().toString(), gen, "0");

                                                           Intent intent = new Intent(RegisterForm.this, VerificationCode.class);
                                                           startActivity(intent);
                                                       }
                                                   });
                                               } else {
                                                   mAuth.getCurrentUser().delete();
                                                   Toast.makeText(RegisterForm.this, "E-mail verifikasi gagal dikirim", Toast.LENGTH_SHORT).show();
                                               }
                                           }
                                       });
                           } else if(task.getException() instanceof FirebaseAuthUserCollisionException){
                               Toast.makeText(getApplicationContext(), "E-mail sudah terdaftar",
                                       Toast.LENGTH_SHORT).show();
                           } else {
                               Toast.makeText(getApplicationContext(), "Pendaftaran gagal",
                                       Toast.LENGTH_SHORT).show();
                           }
                           // Runs as soon as account creation finishes, before the verification
                           // e-mail and sign-in complete, so the dialog does not cover those later
                           // steps.
                           progressDialog.dismiss();
                       }
                   });
               }
            }
        });

    }

    /**
     * Runs every rule instead of stopping at the first failure, so all errors show at once. It
     * returns the combined result and leaves checked true for the next call.
     */
    private boolean checkField(){
        // Accepts a local part of letters, digits and _+&*- groups joined by dots, then @, one or
        // more labels each ending in a dot, and a final part of 2 to 7 letters.
        String emailRegEx = "^[a-zA-Z0-9_+&*-]+(?:\\."+ "[a-zA-Z0-9_+&*-]+)*@" + "(?:[a-zA-Z0-9-]+\\.)+[a-z" + "A-Z]{2,7}$";
        if(TextUtils.isEmpty(fieldNama.getText())){
            fieldNama.setError("Nama harus diisi");
            checked = false;
        }
        if(TextUtils.isEmpty(fieldEmail.getText())){
            fieldEmail.setError("E-mail harus diisi");
            checked = false;
        } else {
            String email = fieldEmail.getText().toString().trim();
            if (!email.matches(emailRegEx)) {
                fieldEmail.setError("E-mail tidak valid");
                checked = false;
            }
        }

        if(TextUtils.isEmpty(fieldPsw.getText())){
            fieldPsw.setError("Password harus diisi");
            checked = false;
        } else if(fieldPsw.getText().toString().trim().length() < 6){
            fieldPsw.setError("Password minimal 6 karakter");
            checked = false;
        }

        if(TextUtils.isEmpty(fieldTTL.getText())){
            fieldTTL.setError("Tanggal lahir harus diisi");
            checked = false;
        } else {
            // Parsing accepts the single-digit day and month the picker writes. A date after the
            // current moment fails, while today's date passes because it parses to midnight.
            SimpleDateFormat formatDate = new SimpleDateFormat("dd-MM-yyyy");
            Date currDate = Calendar.getInstance().getTime();
            Date ttlDate = null;
            try {
                ttlDate = formatDate.parse(fieldTTL.getText().toString());
                if(ttlDate.after(currDate)){
                    fieldTTL.setError("Tanggal lahir tidak valid");
                    checked = false;
                } else {
                    fieldTTL.setError(null);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // NO_ID means neither radio button in the group is checked.
        if(gender.getCheckedRadioButtonId() == View.NO_ID){
            radP.setError("Silahkan pilih jenis kelamin");
            checked = false;
        }

        // Both branches reset checked to true, so errors from one submit don't carry over to the
        // next.
        if(checked){
            checked = true;
            return true;
        } else {
            checked = true;
            return false;
        }
    }

    private void showDatePickerDialog(){
        fieldTTL = findViewById(R.id.fieldTTL);

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months run from 0, hence the +1. Day and month are written without
                // zero padding.
                fieldTTL.setText(dayOfMonth+"-"+(month+1)+"-"+year);
            }
        };

        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(RegisterForm.this, android.R.style.Theme_Holo_Dialog,
                date, year, month, day);
        datePickerDialog.setTitle("Tanggal Lahir");
        // A transparent window background, so only the Holo dialog's own frame is drawn.
        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        datePickerDialog.show();
    }
}
