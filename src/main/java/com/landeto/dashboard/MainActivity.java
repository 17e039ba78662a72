/*
 * Shows a sign-in form above a three-column grid of dashboards. Clicking login sends the typed
 * username and password through LandetoApi.login. On a code-200 reply, the token from its data is
 * passed to LandetoApi.dashboardList, whose records become DashboardItems that replace the grid's
 * contents on the UI thread. Replies with another code toast their msg, network and JSON errors
 * toast the exception text, and clicking a grid item toasts its title.
 */
package com.landeto.dashboard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landeto.dashboard.androidtvwidget.adapter.DashboardItemAdapter;
import com.landeto.dashboard.common.LandetoApi;
import com.landeto.dashboard.entity.DashboardItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MainActivity extends Activity {

    /**
     * The adapter and the click listener hold this same list, so it is changed in place and never
     * reassigned. It is changed only inside runOnUiThread, and each change is followed by
     * notifyDataSetChanged.
     */
    private final List<DashboardItem> dashboardList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EditText username = findViewById(R.id.username);
        EditText password = findViewById(R.id.password);

        DashboardItemAdapter adapter = new DashboardItemAdapter(dashboardList, this);
        // position indexes dashboardList directly, which is valid because the adapter was built on
        // this same list.
        adapter.setOnItemClickListener((itemView, position) -> toast(dashboardList.get(position).getTitle()));
        RecyclerView grid = findViewById(R.id.dashboard_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(adapter);

        // The fields are read when the button is clicked, so the text typed at that moment is
        // sent. The token then flows from this reply into the second request.
        findViewById(R.id.login).setOnClickListener(v -> LandetoApi.login(username.getText().toString(), password.getText().toString(), new ApiCallback() {
            @Override
            void onData(JSONObject data) throws JSONException {
                // getString throws JSONException when the reply's data has no token;
                // ApiCallback.onResponse catches it and shows it as a toast.
                LandetoApi.dashboardList(data.getString("token"), new ApiCallback() {
                    @Override
                    void onData(JSONObject data) throws JSONException {
                        JSONArray records = data.getJSONArray("records");
                        // The new list is filled off the shown one, so a JSONException partway
                        // through the records leaves the grid unchanged.
                        List<DashboardItem> items = new ArrayList<>();
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject record = records.getJSONObject(i);
                            // A record missing title or backgroundUrl throws, which drops the
                            // whole reply rather than just that record.
                            items.add(new DashboardItem(record.getString("title"), record.getString("backgroundUrl")));
                        }
                        runOnUiThread(() -> {
                            // The list is cleared, refilled, then the adapter is notified, all in
                            // one UI-thread task, so the grid never sees a half-built list.
                            dashboardList.clear();
                            dashboardList.addAll(items);
                            adapter.notifyDataSetChanged();
                        });
                    }
                });
            }
        }));
    }

    private void toast(String text) {
        // Posting through runOnUiThread lets the HTTP callbacks call this whatever thread they run
        // on.
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
    }

    /**
     * Hands the reply's data on when its code is 200, else shows its msg (or the error).
     */
    private abstract class ApiCallback implements Callback {
        /**
         * Any JSONException thrown here propagates to onResponse's catch, which toasts it.
         */
        abstract void onData(JSONObject data) throws JSONException;

        @Override
        public void onFailure(Call call, IOException e) {
            toast(e.toString());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                // The whole body is read as one JSON object; a body that is not an object throws
                // JSONException.
                JSONObject reply = new JSONObject(response.body().string());
                // optInt gives 0 when code is missing or not a number, so such replies take the
                // msg branch; optString gives "" when msg is missing. For example,
                // {"code":500,"msg":"Wrong user name or password"} toasts that text.
                if (reply.optInt("code") == 200) {
                    // getJSONObject throws when a code-200 reply has no data object, and that
                    // error is toasted too.
                    onData(reply.getJSONObject("data"));
                } else {
                    toast(reply.optString("msg"));
                }
            } catch (JSONException e) {
                toast(e.toString());
            }
        }
    }
}
