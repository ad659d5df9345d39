/*
 * Loads the record named by the extra.id argument into the name, host and port fields, or leaves
 * them empty for a new address. On save the fields are trimmed and the port is parsed, then the
 * DAO either updates the loaded record or adds a new one. The host is told the saved id and the
 * dialog closes. A bad port or a name the DAO rejects shows a toast and returns before that
 * callback.
 */
package com.tordelix.collocation.views.developer;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tordelix.collocation.R;
import com.tordelix.collocation.dao.ServerAddressDAO;
import com.tordelix.collocation.dao.exception.DuplicateServerAddressNameException;
import com.tordelix.collocation.dao.exception.InvalidServerAddressNameException;
import com.tordelix.collocation.dao.model.ServerAddress;

/**
 * Dialog to add (id -1) or edit a stored server address: name, host and port. A saved address is
 * reported to the hosting activity, which must implement OnAddressModifyListener. An empty or
 * duplicate name is refused with a message and the dialog stays open.
 */
public class ServerAddressModifyFragment extends DialogFragment {

    /**
     * The host activity is cast to this interface on save, so it must implement it.
     */
    public interface OnAddressModifyListener {
        void onAddressModified(long id);
    }

    @InjectView(R.id.edt_server_name)
    EditText edtName;
    @InjectView(R.id.edt_server_host)
    EditText edtHost;
    @InjectView(R.id.edt_server_port)
    EditText edtPort;

    /**
     * Null when adding. On save it decides between update and add.
     */
    private ServerAddress address;

    public static ServerAddressModifyFragment newInstance(long id) {
        ServerAddressModifyFragment fragment = new ServerAddressModifyFragment();
        Bundle args = new Bundle();
        // -1 means a new address.
        args.putLong("extra.id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_server_address_modify, container, false);
        ButterKnife.inject(this, view);
        long id = getArguments().getLong("extra.id");
        // When no record comes back, address stays null and save adds a new record.
        address = id != -1 ? new ServerAddressDAO(getActivity()).get(id) : null;
        if (address != null) {
            edtName.setText(address.getName());
            edtHost.setText(address.getApiHost());
            edtPort.setText(String.valueOf(address.getApiPort()));
        }
        return view;
    }

    @OnClick(R.id.btn_cancel)
    void onCancelClicked() {
        dismiss();
    }

    @OnClick(R.id.btn_save)
    void onSaveClicked() {
        ServerAddressDAO dao = new ServerAddressDAO(getActivity());
        // An edit changes the loaded object in place, so it keeps its id for update. A refused
        // save still leaves the edited values in it.
        ServerAddress modified = address != null ? address : new ServerAddress();
        modified.setName(edtName.getText().toString().trim());
        modified.setApiHost(edtHost.getText().toString().trim());
        String port = edtPort.getText().toString().trim();
        try {
            // An empty port becomes 80 and "8080" becomes 8080. A value like "80a" throws, shows
            // its raw text in a toast and saves nothing.
            modified.setApiPort(TextUtils.isEmpty(port) ? 80 : Integer.parseInt(port));
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), getString(R.string.server_address_port_invalid, port),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The name checks happen in the DAO and come back as these two exceptions.
        try {
            if (address != null) {
                dao.update(modified);
            } else {
                dao.add(modified);
            }
        } catch (InvalidServerAddressNameException e) {
            Toast.makeText(getActivity(), R.string.server_address_name_empty, Toast.LENGTH_SHORT).show();
            return;
        } catch (DuplicateServerAddressNameException e) {
            Toast.makeText(getActivity(), getString(R.string.server_address_name_duplicate,
                    modified.getName()), Toast.LENGTH_SHORT).show();
            return;
        }
        ((OnAddressModifyListener) getActivity()).onAddressModified(modified.getId());
        // Reached only after a successful save and the callback.
        dismiss();
    }
}
