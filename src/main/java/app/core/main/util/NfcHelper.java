package app.core.main.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.app.main.util.ByteUtils;

/**
 * NFC 读卡：读卡器模式下把贴到手机上的 IC 卡交给当前页面，并读出卡号。
 */
public class NfcHelper {

    private NfcAdapter adapter;
    private PendingIntent pendingIntent;

    public void init(Activity activity) {
        adapter = NfcAdapter.getDefaultAdapter(activity);
        // 卡片以 onNewIntent 回到当前页面
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
    }

    /** 开启读取模式（页面在前台时） */
    public void enableReader(Activity activity) {
        if (adapter != null) {
            adapter.enableForegroundDispatch(activity, pendingIntent, null, null);
        }
    }

    public void disableForeground(Activity activity) {
        if (adapter != null) {
            adapter.disableForegroundDispatch(activity);
        }
    }

    /** 卡号（十六进制大写），没有卡时为 null */
    public String readNfcId(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return null;
        }
        return ByteUtils.bytesToHex(tag.getId());
    }
}
