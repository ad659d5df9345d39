/*
 * Keeps an in-memory list of Draft objects mirrored to JSON files in the app's private files
 * directory, plus separate per-template "unsaved" draft files that are never added to that list.
 * The constructor loads each file whose name starts with "draft" and records which file each
 * draft's local id came from. saveDraft and removeDraft keep the list, that id-to-file map and the
 * files on disk in step, and both use indexOfDraft, which matches drafts by local id.
 * deleteUnusedImages compares the file names in draft image URLs against files in a temp
 * directory.
 */
package com.tordelix.collocation.views.freedom;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tordelix.app.net.model.Draft;
import com.tordelix.app.util.BitmapUtils;
import com.tordelix.app.util.SerializeObject;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class DraftHelper {
    private Context context;
    private List<Draft> drafts = new ArrayList<Draft>();
    /**
     * Maps a draft's local id to its file name, so saving an existing draft again overwrites its
     * original file instead of creating a new one.
     */
    private Map<String, String> draftFileNames = new HashMap<String, String>();

    private static DraftHelper instance;

    /**
     * Only the context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static DraftHelper getInstance(Context context) {
        if (instance == null)
            instance = new DraftHelper(context);
        return instance;
    }

    public DraftHelper(Context context) {
        this.context = context;

        // Unsaved drafts are named "unsaved_draft_…", so the "draft" prefix test leaves them out;
        // files that fail to parse come back null and are skipped.
        for (File file : this.context.getFilesDir().listFiles()) {
            if (!file.getName().startsWith("draft"))
                continue;
            Draft draft = readDraftFile(file.getName());
            if (draft == null)
                continue;
            drafts.add(draft);
            draftFileNames.put(draft.getLocalId(), file.getName());
        }
    }

    // Deletes draft images in the temp directory that no saved draft refers to; returns how many were deleted.
    public int deleteUnusedImages() {
        int count = 0;
        Set<String> imageFiles = new HashSet<String>();
        for (Draft draft : drafts) {
            try {
                // For example, an image URL whose path ends in "/temp/draft_5.png" yields
                // "draft_5.png". A draft with a malformed URL adds nothing, so it keeps no image
                // from deletion.
                URL url = new URL(draft.getImage());
                String path = url.getPath();
                String fileName = path.substring(path.lastIndexOf('/') + 1, path.length());
                imageFiles.add(fileName);
            } catch (MalformedURLException e) {
            }
        }

        File tempDir = BitmapUtils.getTempDirOrFallback(context);
        if (tempDir.exists() && tempDir.isDirectory()) {
            for (File file : tempDir.listFiles()) {
                // Only files with the "draft" prefix can be deleted; other files in the temp
                // directory are left alone.
                if (!file.getName().startsWith("draft"))
                    continue;
                if (!imageFiles.contains(file.getName())) {
                    if (file.delete())
                        count++;
                }
            }
        }
        return count;
    }

    public Draft loadUnsavedDraft(String templateId) {
        // A null templateId maps to "0", the same key that saveUnsavedDraft uses, so both read and
        // write "unsaved_draft_0.json".
        String fileName = String.format("unsaved_draft_%s.json", templateId == null ? "0" : templateId);
        String content = SerializeObject.readFile(context, fileName);
        Gson gson = new Gson();
        Draft draft = null;
        try {
            draft = gson.fromJson(content, Draft.class);
        } catch (JsonSyntaxException e) {
        }
        return draft;
    }

    /**
     * A null argument returns every draft. true keeps drafts whose templateId is empty or "0", and
     * false keeps those with any other templateId.
     */
    public List<Draft> filterDrafts(Boolean template) {
        List<Draft> filteredDrafts = new ArrayList<Draft>();

        for (Draft draft : drafts) {
            if (template == null) {
                filteredDrafts.add(draft);
                continue;
            }
            if (template) {
                if (TextUtils.isEmpty(draft.getTemplateId()) || draft.getTemplateId().equals("0")) {
                    filteredDrafts.add(draft);
                    continue;
                }
            } else {
                if (!TextUtils.isEmpty(draft.getTemplateId()) && !draft.getTemplateId().equals("0")) {
                    filteredDrafts.add(draft);
                    continue;
                }
            }
        }

        return filteredDrafts;
    }

    public void saveDraft(Draft draft) {
        int index = indexOfDraft(draft);
        String fileName;
        // A known draft reuses its recorded file. Otherwise it gets a fresh random local id,
        // replacing any id it had, and a new file named "draft_<current millis>.json".
        if (index >= 0 && index < drafts.size()) {
            drafts.set(index, draft);
            fileName = draftFileNames.get(draft.getLocalId());
        } else {
            draft.setLocalId(UUID.randomUUID().toString());
            drafts.add(draft);
            fileName = String.format("draft_%d.json", System.currentTimeMillis());
            draftFileNames.put(draft.getLocalId(), fileName);
        }
        Gson gson = new Gson();
        String content = gson.toJson(draft);
        SerializeObject.writeFile(context, content, fileName);
    }

    public void saveUnsavedDraft(Draft draft) {
        Gson gson = new Gson();
        String content = gson.toJson(draft);
        String fileName = String.format("unsaved_draft_%s.json", draft.getTemplateId() != null ? draft.getTemplateId() : "0");
        SerializeObject.writeFile(context, content, fileName);
    }

    public boolean deleteUnsavedDraft(String templateId) {
        String fileName = String.format("unsaved_draft_%s.json", templateId == null ? "0" : templateId);
        return context.deleteFile(fileName);
    }

    public Draft readDraftFile(String fileName) {
        String content = SerializeObject.readFile(context, fileName);
        Gson gson = new Gson();
        Draft draft = null;
        try {
            draft = gson.fromJson(content, Draft.class);
        } catch (JsonSyntaxException e) {
        }
        return draft;
    }

    public boolean removeDraft(Draft draft) {
        int index = indexOfDraft(draft);
        // Returns false without touching any files if the draft is not in the list. The image is
        // deleted first, and the return value reflects only the JSON file deletion.
        if (index >= 0 && index < drafts.size()) {
            drafts.remove(index);
            deleteDraftImage(draft);
            return deleteDraftFile(draft);
        }
        return false;
    }

    public boolean deleteDraftFile(Draft draft) {
        String fileName = draftFileNames.get(draft.getLocalId());
        // Returns false when no file name was ever recorded for this local id.
        return fileName != null ? context.deleteFile(fileName) : false;
    }

    public boolean deleteDraftImage(Draft draft) {
        String path = draft.getImage();
        boolean success = false;
        try {
            // The URL's path is used directly as a local file path. A malformed URL prints its
            // stack trace and returns false.
            success = new File(new URL(path).getPath()).delete();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return success;
    }

    public int indexOfDraft(Draft draft) {
        for (int i = 0 ; i < drafts.size() ; i ++) {
            // TextUtils.equals treats two null local ids as equal, so a draft with no id matches
            // the first stored draft that also has none.
            if (TextUtils.equals(draft.getLocalId(), drafts.get(i).getLocalId())) {
                return i;
            }
        }
        return -1;
    }
}
