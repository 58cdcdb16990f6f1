package ch.admin.suis.client.core.service.to;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree of a document and its signatures; the entries checked are validated.
 */
public class PdfEntry {

    private final String name;

    private final boolean document;

    private final List<PdfEntry> children = new ArrayList<>();

    /**
     * Set only by addChild; the root entry keeps null.
     */
    private PdfEntry parent;

    private byte[] filePart;

    /**
     * validateMultipleRequests sends one separate request for each entry with check set.
     */
    private boolean check;

    private String chosenClient;

    private String chosenFileName;

    public PdfEntry(String name, boolean document) {
        this.name = name;
        this.document = document;
    }

    /**
     * An entry added under two parents keeps the last one as its parent but stays in both children
     * lists.
     */
    public void addChild(PdfEntry child) {
        child.parent = this;
        children.add(child);
    }

    public List<PdfEntry> getChildren() {
        return children;
    }

    public String getChosenClient() {
        return chosenClient;
    }

    public String getChosenFileName() {
        return chosenFileName;
    }

    /**
     * The bytes of this entry's document: its own, else those of the entry it stands under.
     */
    public byte[] getFilePart() {
        // The lookup climbs through every ancestor. A signature entry without bytes, under a
        // document entry with bytes, gets the document's bytes. It returns null if no entry on the
        // way up has any.
        return filePart == null && parent != null ? parent.getFilePart() : filePart;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public boolean isDocument() {
        return document;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setChosenClient(String chosenClient) {
        this.chosenClient = chosenClient;
    }

    public void setChosenFileName(String chosenFileName) {
        this.chosenFileName = chosenFileName;
    }

    public void setFilePart(byte[] filePart) {
        this.filePart = filePart;
    }
}
