package com.dalmeren.healthmagicbox;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

//更改密码时密码验证功能
class PasswordCheckClickListener implements View.OnClickListener {
    final SettingActivity activity;

    PasswordCheckClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Checks run in order: both fields non-empty, equal, then at least six characters. Each
     * failure shows a short toast. When all checks pass, nothing else happens here.
     */
    @Override
    public void onClick(View view) {
        String password = ((EditText) activity.findViewById(R.id.rpassword)).getText().toString();
        String confirmation = ((EditText) activity.findViewById(R.id.confimpassword)).getText().toString();
        if (password == null || password.length() == 0 || confirmation == null || confirmation.length() == 0) {
            Toast.makeText(this.activity.getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!password.equals(confirmation)) {
            Toast.makeText(this.activity.getApplicationContext(), "密码不相同", Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(this.activity.getApplicationContext(), "密码至少六位！", Toast.LENGTH_SHORT).show();
        }
    }
}
