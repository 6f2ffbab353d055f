/*
 * Works in two round trips to the backend. onCreate sends "login" with the account's e-mail and
 * fills the form from the reply. The save button, once checkField passes, sends "updateProfile"
 * and closes the screen only on the exact reply "Data updated". The gender buttons map to the
 * codes M and F in both directions. The signed-in user is read once in onCreate and used by both
 * requests, so the screen needs a current user when it opens.
 */
package com.sytania;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the signed-in e-mail user's profile that RegisterForm collected: the name, birth date and
 * gender come from the "login" row and go back with "updateProfile". A typed password becomes the
 * account's new password.
 */
public class EditProfil extends AppCompatActivity {

    EditText fieldNama, fieldTTL, fieldPsw;
    RadioGroup gender;
    RadioButton radL, radP;
    Button butSimpan;
    FirebaseUser currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_profil);

        fieldNama = findViewById(R.id.fieldNama);
        fieldTTL = findViewById(R.id.fieldTTL);
        fieldPsw = findViewById(R.id.fieldPsw);
        gender = findViewById(R.id.gender);
        radL = findViewById(R.id.radL);
        radP = findViewById(R.id.radP);
        butSimpan = findViewById(R.id.butSimpan);

        currentUser = FirebaseAuth.getInstance().getCurrentUser();

        new BackgroundTask(this, new BackgroundTask.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                try {
                    // The reply is expected to be a bare JSON array, and wrapping it as the value
                    // of "result" lets JSONObject parse it. An "Error: ..." reply is not JSON, so
                    // it throws here and leaves the form empty.
                    JSONArray result = new JSONObject("{\"result\":" + output + "}").getJSONArray("result");
                    // Each row overwrites the fields, so with several rows the last one shows.
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject row = result.getJSONObject(i);
                        fieldNama.setText(row.getString("name"));
                        fieldTTL.setText(row.getString("birth_date"));
                        // A code other than M or F leaves both buttons unchecked, and checkField
                        // then asks for a gender.
                        if (row.getString("gender").equals("M")) {
                            radL.setChecked(true);
                        } else if (row.getString("gender").equals("F")) {
                            radP.setChecked(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute("login", currentUser.getEmail());

        butSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkField()) {
                    return;
                }
                String pasw = fieldPsw.getText().toString().trim();
                // An empty or all-space password field keeps the current password. Only a typed
                // one goes to FirebaseAuth, on its own and separately from the profile request
                // below.
                if (!pasw.equals("")) {
                    currentUser.updatePassword(pasw);
                }
                // The gender sent is M when radL is checked and F otherwise; checkField has
                // already ensured that one button is checked.
                new BackgroundTask(EditProfil.this, new BackgroundTask.AsyncResponse() {
                    @Override
                    public void processFinish(String output) {
                        if (output.equals("Data updated")) {
                            Toast.makeText(EditProfil.this, "Profil tersimpan", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(EditProfil.this, "Profil gagal disimpan", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute("updateProfile", currentUser.getEmail(), fieldNama.getText().toString(),
                        fieldTTL.getText().toString(), radL.isChecked() ? "M" : "F");
            }
        });
    }

    /**
     * RegisterForm's checks on the same fields; the password only when one is typed.
     */
    private boolean checkField() {
        // Every check runs even after one fails, so all bad fields show their errors together.
        boolean checked = true;
        if (TextUtils.isEmpty(fieldNama.getText())) {
            fieldNama.setError("Nama harus diisi");
            checked = false;
        }
        // Zero characters passes, since a new password is optional here; one to five characters
        // fail.
        if (fieldPsw.length() > 0 && fieldPsw.length() < 6) {
            fieldPsw.setError("Password minimal 6 karakter");
            checked = false;
        }
        try {
            // dd-MM-yyyy also accepts a one-digit day and month. Text that does not start with a
            // date throws ParseException, which is treated as a missing date.
            Date ttlDate = new SimpleDateFormat("dd-MM-yyyy").parse(fieldTTL.getText().toString());
            // A date later than now, such as any day in a future year, is rejected; today's date
            // parses to midnight and passes.
            if (ttlDate.after(Calendar.getInstance().getTime())) {
                fieldTTL.setError("Tanggal lahir tidak valid");
                checked = false;
            }
        } catch (ParseException e) {
            fieldTTL.setError("Tanggal lahir harus diisi");
            checked = false;
        }
        if (gender.getCheckedRadioButtonId() == -1) {
            radP.setError("Silahkan pilih jenis kelamin");
            checked = false;
        }
        return checked;
    }
}
