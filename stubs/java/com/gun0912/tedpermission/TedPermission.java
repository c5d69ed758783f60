/*
 * Stand-in for TedPermission (the library is not served): asks the system for the permissions not
 * yet granted and tells the listener granted, or denied with the ones refused (showing the denied
 * message). Without an Activity to ask from, the missing permissions count as denied.
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private String deniedMessage;
        private String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void check() {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
            }
            if (missing.isEmpty()) {
                if (listener != null) listener.onPermissionGranted();
            } else if (context instanceof Activity) {
                RequestFragment fragment = new RequestFragment();
                fragment.builder = this;
                fragment.missing = missing.toArray(new String[0]);
                ((Activity) context).getFragmentManager().beginTransaction().add(fragment, "TedPermission").commitAllowingStateLoss();
            } else {
                // Without an Activity, this stub reports the missing permissions as denied at once
                // and asks nothing; TedPermission itself asks through its own activity, which it
                // starts from any context.
                denied(missing);
            }
        }

        void denied(List<String> refused) {
            // This stub shows the denied message as a long toast, where TedPermission shows it in
            // a dialog.
            if (deniedMessage != null) Toast.makeText(context, deniedMessage, Toast.LENGTH_LONG).show();
            if (listener != null) listener.onPermissionDenied(refused);
        }
    }

    /** A view-less fragment that asks the system and receives its answer. */
    public static class RequestFragment extends Fragment {
        Builder builder;
        String[] missing;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (builder == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> refused = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) refused.add(permissions[i]);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (refused.isEmpty() && permissions.length > 0) {
                if (builder.listener != null) builder.listener.onPermissionGranted();
            } else {
                builder.denied(refused.isEmpty() ? Arrays.asList(missing) : refused);
            }
        }
    }
}
