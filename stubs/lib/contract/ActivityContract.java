// Stands for the androidx.activity.result.contract.ActivityResultContracts that R8 merged into one class (kind picks which).
package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

public final class ActivityContract extends ActivityResultContract<Object, Object> {
    private final ActivityResultContract contract;

    public ActivityContract(int kind) {
        switch (kind) {
            case 5:
                contract = new ActivityResultContracts.RequestPermission();
                break;
            case 6:
                contract = new ActivityResultContracts.TakePicture();
                break;
            // 7 shares the permission callback of 8; 8 is launched with a String[].
            default:
                contract = new ActivityResultContracts.RequestMultiplePermissions();
                break;
        }
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        return contract.createIntent(context, input);
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        return contract.parseResult(resultCode, intent);
    }

    @Override
    public SynchronousResult<Object> getSynchronousResult(Context context, Object input) {
        return contract.getSynchronousResult(context, input);
    }
}
