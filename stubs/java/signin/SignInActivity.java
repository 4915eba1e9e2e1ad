/*
 * Stand-in for the third-party platforms' sign-in SDKs (Weibo, QQ, WeChat), which are not rebuilt:
 * the sign-in screen asks nothing and answers its caller at once, through onActivityResult, with
 * this install's open id for the platform. The id is made once per platform and kept, so the same
 * platform hands back the same id every time.
 */
package signin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class SignInActivity extends Activity {

    public static final String PLATFORM = "platform";
    public static final String OPEN_ID = "openId";

    public static void signIn(Activity from, String platform, int requestCode) {
        from.startActivityForResult(new Intent(from, SignInActivity.class).putExtra(PLATFORM, platform), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String platform = getIntent().getStringExtra(PLATFORM);
        SharedPreferences ids = getSharedPreferences("signin", MODE_PRIVATE);
        if (!ids.contains(platform))
            ids.edit().putString(platform, UUID.randomUUID().toString()).apply();
        setResult(RESULT_OK, new Intent().putExtra(PLATFORM, platform).putExtra(OPEN_ID, ids.getString(platform, null)));
        finish();
    }
}
