/*
 * Lists the stored server addresses in a RecyclerView and lets the user add, edit, delete one or
 * make one the default. The addresses list is shared by reference with the adapter, and
 * reloadAddresses refills it in place from ServerAddressDAO. Row buttons carry their position as a
 * view tag, and one click listener switches on the view id. Making a new address the default
 * clears web cookies, posts an AccountChangedEvent with null, sets RESULT_OK and closes the
 * screen. Adding and editing go through ServerAddressModifyFragment, whose onAddressModified
 * callback reloads the list.
 */
package com.tordelix.collocation.views.developer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelix.collocation.R;
import com.tordelix.collocation.dao.ServerAddressDAO;
import com.tordelix.collocation.dao.model.ServerAddress;
import com.tordelix.collocation.event.AccountChangedEvent;
import com.tordelix.collocation.views.BaseFragmentActivity;
import com.tordelix.collocation.widget.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ServerAddressActivity extends BaseFragmentActivity
        implements ServerAddressModifyFragment.OnAddressModifyListener {

    /**
     * Clears and refills the same list object instead of assigning a new one, because the adapter
     * keeps a reference to it. A new list would leave the adapter showing stale rows. Needs
     * adapter and addresses, so it can only run after onCreate has set them.
     */
    final void reloadAddresses() {
        ServerAddressDAO dao = new ServerAddressDAO(ServerAddressActivity.this);
        List<ServerAddress> all = dao.getAll();
        addresses.clear();
        addresses.addAll(all);
        adapter.notifyDataSetChanged();
    }

    /**
     * The DAO delete happens only after the user confirms. The reload that follows keeps row
     * positions and tags in line with the list.
     */
    private void showDeleteDialog(final ServerAddress address) {
        new CustomDialog.Builder(this)
                .setTitle(getString(R.string.sure_delete_server_address))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ServerAddressDAO(ServerAddressActivity.this).delete(address);
                        reloadAddresses();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Removes all cookies, including session cookies, and syncs them. It then posts an event with
     * a null account, so a session from the previous server is dropped. RESULT_OK tells the caller
     * to refresh its server summary.
     */
    private void logout(String name) {
        CookieManager instance = CookieManager.getInstance();
        instance.removeAllCookie();
        instance.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        EventBus.getDefault().post(new AccountChangedEvent(null));
        setResult(RESULT_OK, getIntent());
        onBackPressed();
    }

    private void setItemClickListener() {
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the position stored in bindAddress. The range check returns early
                // when it falls outside the current list.
                int position = (int) v.getTag();
                if (position < 0 || position >= adapter.getItemCount()) {
                    return;
                }
                final ServerAddressDAO dao = new ServerAddressDAO(ServerAddressActivity.this);
                ServerAddress address = addresses.get(position);
                switch (v.getId()) {
                    case R.id.address_delete:
                        // The default address cannot be deleted; a toast is shown instead.
                        if (!address.isDefault()) {
                            showDeleteDialog(address);
                        } else {
                            Toast.makeText(ServerAddressActivity.this,
                                    R.string.cannot_delete_default_server_address,
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case R.id.address_default_icon:
                        // Clicking the icon of the current default does nothing. Otherwise the old
                        // default is cleared and saved before the new one is marked. This keeps a
                        // single default as long as there was one before. Then the user is logged
                        // out.
                        if (!address.isDefault()) {
                            ServerAddress old = dao.getDefault();
                            old.setDefault(false);
                            dao.update(old);

                            address.setDefault(true);
                            dao.update(address);

                            logout(address.getName());
                        }
                        break;
                    case R.id.address_edit:
                        // Editing passes the address id to the modify dialog; adding passes -1L
                        // instead.
                        ServerAddressModifyFragment.newInstance(address.getId())
                                .show(getSupportFragmentManager(), "dialog");
                        break;
                    default:
                }
            }
        });
    }

    /**
     * The id is ignored and the whole list is reloaded.
     */
    @Override
    public void onAddressModified(long id) {
        reloadAddresses();
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_address);
        setLeftButton(R.drawable.ic_close, R.drawable.shape_recommend_ok);
        setRightButton(R.drawable.ic_add, R.drawable.shape_recommend_ok);
        recyclerView = (RecyclerView) findViewById(R.id.server_address_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addresses = new ArrayList<>();
        adapter = new ServerAddressAdapter(this, addresses);
        recyclerView.setAdapter(adapter);
        // The listener is set before the first reload, so the first binding already finds a
        // non-null clickListener and attaches it.
        setItemClickListener();
        reloadAddresses();
    }

    private RecyclerView recyclerView;

    @Override
    protected void onRightButtonClicked() {
        super.onRightButtonClicked();
        // -1L opens the modify dialog for a new address.
        ServerAddressModifyFragment.newInstance(-1L).show(getSupportFragmentManager(), "dialog");
    }

    List<ServerAddress> addresses;
    ServerAddressAdapter adapter;

    /**
     * Binds rows straight from the list passed in, so changes the activity makes to that list show
     * after notifyDataSetChanged.
     */
    static class ServerAddressAdapter extends RecyclerView.Adapter {

        private List<ServerAddress> addresses;
        private Context context;
        private View.OnClickListener clickListener;

        public ServerAddressAdapter(Context context, List<ServerAddress> addresses) {
            this.addresses = addresses;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return addresses.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAddressViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAddress((AddressViewHolder) holder, position);
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * The address line is "host:port". Example: host "dev" and port 8080 give "dev:8080".
         * Delete and edit buttons get their position tag and listener only when a listener is set,
         * but the default icon always gets its tag. The icon shows the selected image for the
         * default address.
         */
        public void bindAddress(AddressViewHolder holder, final int position) {
            ServerAddress address = addresses.get(position);
            holder.nameView.setText(address.getName());
            StringBuilder builder = new StringBuilder();
            builder.append(address.getApiHost()).append(":").append(address.getApiPort());
            holder.addressView.setText(builder.toString());
            if (clickListener != null) {
                holder.deleteButton.setTag(position);
                holder.editButton.setTag(position);
                holder.deleteButton.setOnClickListener(clickListener);
                holder.editButton.setOnClickListener(clickListener);
                holder.defaultIcon.setOnClickListener(clickListener);
            }
            holder.defaultIcon.setVisibility(View.VISIBLE);
            holder.defaultIcon.setTag(position);
            holder.defaultIcon.setImageResource(address.isDefault()
                    ? R.drawable.ico_selected : R.drawable.ico_waitselect);
        }

        public AddressViewHolder createAddressViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_server_address, parent, false);
            return new AddressViewHolder(itemView);
        }

        /**
         * Looks each child view up once, when the row is created, and keeps it in final fields for
         * every later binding.
         */
        public static class AddressViewHolder extends RecyclerView.ViewHolder {

            public final TextView nameView;
            public final TextView addressView;
            public final TextView deleteButton;
            public final TextView editButton;
            public final ImageView defaultIcon;

            public AddressViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.address_name);
                addressView = (TextView) itemView.findViewById(R.id.address_address);
                deleteButton = (TextView) itemView.findViewById(R.id.address_delete);
                editButton = (TextView) itemView.findViewById(R.id.address_edit);
                defaultIcon = (ImageView) itemView.findViewById(R.id.address_default_icon);
            }
        }
    }
}
