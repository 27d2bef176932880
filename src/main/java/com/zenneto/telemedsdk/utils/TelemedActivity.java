/*
 * Base activity for the SDK's screens. On creation it tags crash reports with the id of the user
 * loaded through SharedPreferencesManager. It replaces fragments in a container that the subclass
 * supplies, with an optional back-stack entry and animation. It also sets the animations for
 * activity transitions. returnToPrevious pops an entry that openFragment added when agregarStack
 * was true, or otherwise closes the activity.
 */
package com.zenneto.telemedsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenneto.telemedsdk.R;
import com.zenneto.telemedsdk.api.telemedbusinessapi.BusinessUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public abstract class TelemedActivity extends AppCompatActivity {

    /**
     * openFragment reads this id on every replace, so it should name a container view in the
     * subclass's current layout.
     */
    protected abstract int getFragmentContainerId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusinessUser user = new SharedPreferencesManager().getUser(this);
        // When no user is stored, the crash reporter's user id is not set here.
        if(user != null) {
            FirebaseCrashlytics.getInstance().setUserId(String.valueOf(user.getId()));
        }
    }

    public void returnToPrevious(){
        // With two entries one is popped and one remains; with zero the activity finishes instead.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0){
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    protected void finishTelemed(final Intent intent) {
        // After the intent is started, finishAffinity closes this activity and those below it with
        // the same affinity, so Back does not return to them.
        startActivity(intent);
        finishAffinity();
        finish();
    }

    public enum TipoDeTransicion {
        NINGUNA, ENTRAR_DERECHA, ENTRAR_IZQUIERDA, ENTRAR_ABAJO, APARECER
    }
    public void openFragment(Fragment fragment, boolean agregarStack, @NonNull TipoDeTransicion tipoTransicion) {
        // isDestroyed exists only from API 17, so on older devices this guard is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) return;
        hideKeyboard();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // ENTRAR_IZQUIERDA and NINGUNA have no case here, so those replacements run without custom
        // animations.
        switch (tipoTransicion) {

            case ENTRAR_DERECHA:
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                break;
            case ENTRAR_ABAJO:
                transaction.setCustomAnimations(R.anim.enter_from_bottom, R.anim.no_animation, R.anim.no_animation, R.anim.exit_to_bottom);
                break;
            case APARECER:
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
                break;
        }
        // The fragment's class name serves as both its tag and its back-stack entry name.
        transaction.replace(getFragmentContainerId(), fragment, fragment.getClass().getName());
        if (agregarStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        // Allowing state loss lets the commit run after the state is saved, but the change may be
        // lost if the activity is later restored.
        transaction.commitAllowingStateLoss();

    }

    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null when no view has focus; the resulting exception is
            // caught and only logged.
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignored) {
            Log.d("TelemedActivity", "hideKeyboard");
        }
    }

    public void animarTransicion(@NonNull TipoDeTransicion tipoTransicion) {
        int anim_entrar, anim_salir;
        switch (tipoTransicion) {
            case ENTRAR_ABAJO:
                anim_entrar = R.anim.enter_from_bottom;
                anim_salir = R.anim.no_animation;
                break;
            case ENTRAR_DERECHA:
                anim_entrar = R.anim.enter_from_right;
                anim_salir = R.anim.exit_to_left;
                break;
            case ENTRAR_IZQUIERDA:
                anim_entrar = R.anim.enter_from_left;
                anim_salir = R.anim.exit_to_right;
                break;
            case APARECER:
                anim_entrar = R.anim.fade_in;
                anim_salir = R.anim.fade_out;
                break;
            // The default case falls through to NINGUNA, so any unmatched value uses no_animation
            // for both enter and exit.
            default:
            case NINGUNA:
                anim_entrar = anim_salir = R.anim.no_animation;

        }
        // This applies to the activity transition just started or finished, so it should follow
        // startActivity or finish directly.
        overridePendingTransition(anim_entrar, anim_salir);
    }
}
