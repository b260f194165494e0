/*
 * Dispatches permission outcomes for RegisterInfoFragment by request code. A grant for code 100 or
 * 103 calls pickAvatar with that same code. No code uses a custom rationale, and denials,
 * rationales and intents are all ignored.
 */
package org.sydetix.dao.login.fragment;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

@SuppressWarnings("all")
public class RegisterInfoFragment$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<RegisterInfoFragment> {
    @Override
    public void startSyncRequestPermissionsMethod(RegisterInfoFragment source) {
        Permissions4M.requestPermission(source, "null", 0);
    }

    @Override
    public boolean customRationale(RegisterInfoFragment source, int requestCode) {
        // Codes 100 and 103 fall through to the default branch, so every code returns false here.
        switch(requestCode){
            case 100:
            case 103:
            default:
                return false;
        }
    }

    @Override
    public void denied(RegisterInfoFragment source, int requestCode) {
    }

    @Override
    public void granted(RegisterInfoFragment source, int requestCode) {
        // Code 100 leads to the camera path in pickAvatar and code 103 to the gallery path, and
        // any other code does nothing.
        switch(requestCode){
            case 100:
                source.pickAvatar(100);
                break;
            case 103:
                source.pickAvatar(103);
                break;
            default:
                break;

        }
    }

    @Override
    public void rationale(RegisterInfoFragment source, int requestCode) {
    }

    @Override
    public void intent(RegisterInfoFragment source, int requestCode, Intent intent) {

    }
}
