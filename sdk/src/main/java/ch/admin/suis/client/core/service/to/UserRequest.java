/*
 * Mutable holder for a validateMultipleRequests call: the PdfEntry tree of the chosen file plus
 * the user's organisation, name and language. Every field stays null until its setter runs, and no
 * setter checks its value.
 */
package ch.admin.suis.client.core.service.to;

import java.io.File;

/**
 * What a user asks to validate: the tree of a chosen file, with who asks and in which language.
 */
public class UserRequest {

    private PdfEntry rootNode;

    private File chosenFile;

    private String userOrg;

    private String userName;

    private String language;

    public File getChosenFile() {
        return chosenFile;
    }

    public String getLanguage() {
        return language;
    }

    public PdfEntry getRootNode() {
        return rootNode;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserOrg() {
        return userOrg;
    }

    public void setChosenFile(File chosenFile) {
        this.chosenFile = chosenFile;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRootNode(PdfEntry rootNode) {
        this.rootNode = rootNode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserOrg(String userOrg) {
        this.userOrg = userOrg;
    }
}
