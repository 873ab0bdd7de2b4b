// Stand-in for FirebaseUI's sign-in screen; the sign-in service is Google's and not served here.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import java.util.UUID;

public class SignInActivity extends Activity {
    public static final String ACTION = "com.firebase.ui.auth.SIGN_IN";
    public EditText nameField;
    public Button signInButton;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameField = new EditText(this);
        nameField.setHint("Name");
        signInButton = new Button(this);
        signInButton.setText("Sign in");
        signInButton.setOnClickListener(v -> {
            String name = nameField.getText().toString().trim();
            if (name.isEmpty()) {
                Toast.makeText(this, "Enter a name to sign in", Toast.LENGTH_SHORT).show();
                return;
            }
            // Any non-empty name signs in as a new user with a random uid and no credentials
            // checked, unlike FirebaseUI.
            FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(UUID.randomUUID().toString(), name));
            setResult(RESULT_OK, new Intent().putExtra(IdpResponse.EXTRA, new IdpResponse(name)));
            finish();
        });
        layout.addView(nameField);
        layout.addView(signInButton);
        setContentView(layout);
    }
}
