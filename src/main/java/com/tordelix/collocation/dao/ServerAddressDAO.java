package com.tordelix.collocation.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tordelix.collocation.dao.exception.DuplicateServerAddressNameException;
import com.tordelix.collocation.dao.exception.InvalidServerAddressNameException;
import com.tordelix.collocation.dao.model.ServerAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The saved server addresses, kept as JSON in the "server_address" SharedPreferences. Exactly one
 * is the default: the one in use when the custom server is on. Without any saved address there
 * is one default entry for the API host.
 */
public class ServerAddressDAO {

    private static final String KEY_ADDRESSES = "addresses";
    private static final Gson GSON = new Gson();

    private final SharedPreferences preferences;

    public ServerAddressDAO(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences("server_address", Context.MODE_PRIVATE);
    }

    public List<ServerAddress> getAll() {
        String json = preferences.getString(KEY_ADDRESSES, null);
        if (json == null) {
            ServerAddress address = new ServerAddress();
            address.setId(1L);
            address.setName("default");
            address.setApiHost("api.shop.example");
            address.setApiPort(80);
            address.setDefault(true);
            return new ArrayList<>(Arrays.asList(address));
        }
        return new ArrayList<>(Arrays.asList(GSON.fromJson(json, ServerAddress[].class)));
    }

    public ServerAddress getDefault() {
        for (ServerAddress address : getAll()) {
            if (address.isDefault()) {
                return address;
            }
        }
        return null;
    }

    public ServerAddress get(long id) {
        for (ServerAddress address : getAll()) {
            if (address.getId() == id) {
                return address;
            }
        }
        return null;
    }

    /**
     * Saves a new address and gives it the next id.
     *
     * @throws InvalidServerAddressNameException     when the name is empty
     * @throws DuplicateServerAddressNameException when another address has that name
     */
    public void add(ServerAddress address) {
        List<ServerAddress> all = getAll();
        checkName(all, address);
        long id = 0;
        for (ServerAddress a : all) {
            id = Math.max(id, a.getId());
        }
        address.setId(id + 1);
        all.add(address);
        save(all);
    }

    /**
     * Replaces the saved address with the same id; the name rules of {@link #add} apply.
     */
    public void update(ServerAddress address) {
        List<ServerAddress> all = getAll();
        checkName(all, address);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getId().equals(address.getId())) {
                all.set(i, address);
            }
        }
        save(all);
    }

    public void delete(ServerAddress address) {
        List<ServerAddress> all = getAll();
        for (Iterator<ServerAddress> it = all.iterator(); it.hasNext(); ) {
            if (it.next().getId().equals(address.getId())) {
                it.remove();
            }
        }
        save(all);
    }

    private void checkName(List<ServerAddress> all, ServerAddress address) {
        if (address.getName() == null || address.getName().trim().isEmpty()) {
            throw new InvalidServerAddressNameException("empty server address name");
        }
        for (ServerAddress a : all) {
            if (a.getName().equals(address.getName()) && !a.getId().equals(address.getId())) {
                throw new DuplicateServerAddressNameException(address.getName());
            }
        }
    }

    private void save(List<ServerAddress> all) {
        preferences.edit().putString(KEY_ADDRESSES, GSON.toJson(all)).commit();
    }
}
