package task;

import android.app.AlertDialog;
import android.content.Context;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.DashboardActivity;

import tasks.DownloadTask;

/**
 * Downloads the self-help list ("autoajudabiblia.jpg" on the server, "autoajudabiblia.mp3" here)
 * and opens it as the dashboard does when the file is already there.
 */
public class AutoAjudaDownloadTask extends DownloadTask {

    public AutoAjudaDownloadTask(Context context, String url, AlertDialog progressDialog, String fileName) {
        super(context, url, progressDialog, fileName);
    }

    @Override
    protected void onDownloaded() {
        if (!(context instanceof DashboardActivity)) return;
        DashboardActivity dashboard = (DashboardActivity) context;
        dashboard.getSPUtil().putString("dictAppName", dashboard.getString(R.string.appHelpTitleString));
        dashboard.openListOfList(dashboard.getSPUtil().getString("TABLE_CATEGORY_STRING", ""),
                dashboard.getSPUtil().getString("TABLE_CATEGORY_ITEM_STRING", ""),
                dashboard.getString(R.string.AutoAjudaBibliaString), R.drawable.ajuda, R.string.appHelpTitleString,
                "autoajudabiblia.mp3", dashboard.getString(R.string.AutoAjudaBibliaInformationDialogMessage));
    }
}
