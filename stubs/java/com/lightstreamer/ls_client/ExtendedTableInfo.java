/*
 * Stand-in for the push client library com.lightstreamer.ls_client, which no package registry
 * serves. It holds only the members the app calls; the transport it speaks is described at the
 * top of LSClient.java.
 */
package com.lightstreamer.ls_client;

/**
 * A table given by explicit item and field names, so updates can be read by field name.
 */
public class ExtendedTableInfo extends SimpleTableInfo {

    /**
     * @param items item names, at least one; names are sent separated by spaces, so none may be
     *              empty or hold white space
     * @param mode "MERGE" or "DISTINCT"
     * @param fields field names, at least one, same rules as items
     * @throws SubscrException if a list is empty or a name or the mode is not acceptable
     */
    public ExtendedTableInfo(String[] items, String mode, String[] fields, boolean snapshot) throws SubscrException {
        super(check("item", items), checkMode(mode), check("field", fields), snapshot);
    }

    private static String[] check(String what, String[] names) throws SubscrException {
        if (names == null || names.length == 0) {
            throw new SubscrException("no " + what + " names given");
        }
        String[] copy = names.clone();
        for (String name : copy) {
            if (name == null || name.length() == 0 || name.matches(".*\\s.*")) {
                throw new SubscrException("invalid " + what + " name: \"" + name + "\"");
            }
        }
        return copy;
    }

    private static String checkMode(String mode) throws SubscrException {
        if (!"MERGE".equals(mode) && !"DISTINCT".equals(mode)) {
            throw new SubscrException("unsupported subscription mode: " + mode);
        }
        return mode;
    }
}
