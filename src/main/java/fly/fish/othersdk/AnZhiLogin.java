/*
 * Holds the pieces of a sign-in form as a View.OnClickListener: two EditText inputs, two buttons,
 * a SharedPreferences handle, a checkbox change listener, and one each of Android's
 * password-masking and plain-text transformation methods.
 */
package fly.fish.othersdk;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * 
 * 功能：安智登录
 * 
 */
public class AnZhiLogin implements View.OnClickListener {

    /**
     * Package-private instance fields, so other classes in fly.fish.othersdk can read or replace
     * these widgets directly.
     */
    EditText edpassword;
    EditText edAcount;
    /**
     * From the Android framework, this transformation shows typed characters as dots. The next
     * field shows text exactly as typed. The class keeps one instance of each.
     */
    PasswordTransformationMethod method;
    HideReturnsTransformationMethod method2;
    Button btLogin;
    Button btRegister;
    /**
     * Untyped preferences handle. The file never names which preferences file it points at.
     */
    SharedPreferences preferences;
    /**
     * Callback type that a CompoundButton such as a CheckBox fires whenever its checked state
     * flips.
     */
    CompoundButton.OnCheckedChangeListener changeListener;

    public AnZhiLogin() {
        throw new Error("Unresolved compilation problems: \n\tThe import com.anzhi cannot be resolved\n\tThe import com.anzhi cannot be resolved\n\tBaseOfficialLoginActivity cannot be resolved to a type\n\tThe method createView() of type AnZhiLogin must override or implement a supertype method\n\tThe method getSharedPreferences(String, int) is undefined for the type AnZhiLogin\n\tThe constructor LinearLayout(AnZhiLogin) is undefined\n\tThe method getWindowManager() is undefined for the type AnZhiLogin\n\tThe constructor ImageView(AnZhiLogin) is undefined\n\tThe constructor FrameLayout(AnZhiLogin) is undefined\n\tThe constructor RelativeLayout(AnZhiLogin) is undefined\n\tThe constructor TextView(AnZhiLogin) is undefined\n\tThe constructor LinearLayout(AnZhiLogin) is undefined\n\tThe constructor LinearLayout(AnZhiLogin) is undefined\n\tThe constructor EditText(AnZhiLogin) is undefined\n\tThe constructor TextView(AnZhiLogin) is undefined\n\tThe constructor LinearLayout(AnZhiLogin) is undefined\n\tThe constructor EditText(AnZhiLogin) is undefined\n\tThe constructor TextView(AnZhiLogin) is undefined\n\tThe constructor LinearLayout(AnZhiLogin) is undefined\n\tThe constructor Button(AnZhiLogin) is undefined\n\tThe constructor Button(AnZhiLogin) is undefined\n\tThe constructor RelativeLayout(AnZhiLogin) is undefined\n\tThe constructor TextView(AnZhiLogin) is undefined\n\tThe constructor RelativeLayout(AnZhiLogin) is undefined\n\tThe constructor CheckBox(AnZhiLogin) is undefined\n\tThe method getActionTitle() of type AnZhiLogin must override or implement a supertype method\n\tThe method getResources() is undefined for the type AnZhiLogin\n\tThe method getPackageName() is undefined for the type AnZhiLogin\n\tThe method getResources() is undefined for the type AnZhiLogin\n\tThe method startLogin(String, String) is undefined for the type AnZhiLogin\n\tThe method startActivity(Intent) is undefined for the type AnZhiLogin\n\tThe constructor Intent(AnZhiLogin, Class<LogoActivity>) is undefined\n\tLogoActivity cannot be resolved to a type\n");
    }

    public View createView() {
        throw new Error("Unresolved compilation problems: \n\tThe method createView() of type AnZhiLogin must override or implement a supertype method\n\tThe method getSharedPreferences(String, int) is undefined for the type AnZhiLogin\n\tThe constructor LinearLayout(AnZhiLogin) is undefined\n\tThe method getWindowManager() is undefined for the type AnZhiLogin\n\tThe constructor ImageView(AnZhiLogin) is undefined\n\tThe constructor FrameLayout(AnZhiLogin) is undefined\n\tThe constructor RelativeLayout(AnZhiLogin) is undefined\n\tThe constructor TextView(AnZhiLogin) is undefined\n\tThe constructor LinearLayout(AnZhiLogin) is undefined\n\tThe constructor LinearLayout(AnZhiLogin) is undefined\n\tThe constructor EditText(AnZhiLogin) is undefined\n\tThe constructor TextView(AnZhiLogin) is undefined\n\tThe constructor LinearLayout(AnZhiLogin) is undefined\n\tThe constructor EditText(AnZhiLogin) is undefined\n\tThe constructor TextView(AnZhiLogin) is undefined\n\tThe constructor LinearLayout(AnZhiLogin) is undefined\n\tThe constructor Button(AnZhiLogin) is undefined\n\tThe constructor Button(AnZhiLogin) is undefined\n\tThe constructor RelativeLayout(AnZhiLogin) is undefined\n\tThe constructor TextView(AnZhiLogin) is undefined\n\tThe constructor RelativeLayout(AnZhiLogin) is undefined\n\tThe constructor CheckBox(AnZhiLogin) is undefined\n");
    }

    public String getActionTitle() {
        throw new Error("Unresolved compilation problem: \n\tThe method getActionTitle() of type AnZhiLogin must override or implement a supertype method\n");
    }

    @Override
    public void onClick(View v) {
        throw new Error("Unresolved compilation problems: \n\tThe method startLogin(String, String) is undefined for the type AnZhiLogin\n\tThe method startActivity(Intent) is undefined for the type AnZhiLogin\n\tThe constructor Intent(AnZhiLogin, Class<LogoActivity>) is undefined\n\tLogoActivity cannot be resolved to a type\n");
    }

    public Drawable setBg(String url) {
        throw new Error("Unresolved compilation problems: \n\tThe method getResources() is undefined for the type AnZhiLogin\n\tThe method getPackageName() is undefined for the type AnZhiLogin\n\tThe method getResources() is undefined for the type AnZhiLogin\n");
    }
}
