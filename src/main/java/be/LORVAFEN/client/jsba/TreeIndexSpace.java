/*
 * Holds one tree index space catalog entry, whose data also feeds the StorageSpace relvar, and
 * converts it between typed fields and the string attribute values exchanged with the database.
 * Values go out through the getTreeindexspace* and getStoragespace* getters, which render numbers
 * with Integer.toString and pass the file name through BracketParser.meta. They come back through
 * the *FromDB setters, which parse numbers and run the name through BracketParser.unMeta. Both the
 * typed and the FromDB file name setters upper-case the name, and setPreUpdateState snapshots the
 * current fields into a separate instance for change detection.
 */
package be.LORVAFEN.client.jsba;

import be.LORVAFEN.util.BracketParser;
import be.LORVAFEN.util.InvalidEscapedCharacterException;
import be.LORVAFEN.util.MissingEscapedCharacterException;

/**
 * Representation of an entry in the TreeIndexSpace relvar in the catalog portion of the database.
 */

@ForRelvars(relvarNames={"TreeIndexSpace","StorageSpace"})
public final class TreeIndexSpace
    extends AbstractUpdatableDBObject
    implements DBObjectToTreeindexspace, DBObjectToStoragespace,
               TreeindexspaceToDBObject, StoragespaceToDBObject {

    private int extentsCount;
    private String fileName;
    private int pageCount;

    // Null until setPreUpdateState is called; each later call replaces it with a fresh copy of the
    // current fields.
    private TreeIndexSpace preUpdateState = null;

    private int storageSpaceID;

    /** Empty constructor. */
    public TreeIndexSpace() {}

    // fileName must be non-null, because calling toUpperCase on null throws NullPointerException.
    public TreeIndexSpace(String fileName, int storageSpaceID, int pageCount, int extentsCount) {
        this.fileName = fileName.toUpperCase();
        this.storageSpaceID = storageSpaceID;
        this.pageCount = pageCount;
        this.extentsCount = extentsCount;
    }

    public final int getExtentsCount(){
        return this.extentsCount;
    }

    public final String getFileName(){
        return this.fileName;
    }

    public final int getPageCount(){
        return this.pageCount;
    }

    @Override
    public final UpdatableDBObject getPreUpdateState() {
        return this.preUpdateState;
    }

    @Override
    public String getStoragespaceExtentscount() {
        return Integer.toString(this.extentsCount);
    }

    @Override
    public String getStoragespaceFilename() {
        // The tree index space and storage space rows carry the same file name, so this getter and
        // getTreeindexspaceFilename return identical escaped text.
        return BracketParser.meta(this.fileName);
    }

    public final int getStorageSpaceID(){
        return this.storageSpaceID;
    }

    @Override
    public String getStoragespacePagecount() {
        return Integer.toString(this.pageCount);
    }

    @Override
    public String getStoragespaceStoragespaceid() {
        return Integer.toString(this.storageSpaceID);
    }

    @Override
    public final String getTreeindexspaceFilename() {
        return BracketParser.meta(this.fileName);
    }

    @Override
    public final String getTreeindexspaceStoragespaceid() {
        return Integer.toString(this.storageSpaceID);
    }

    public final void setExtentsCount(int extentsCount){
        this.extentsCount = extentsCount;
    }

    @Override
    public void setExtentscountFromDB(String extentscount) {
        // Integer.parseInt throws NumberFormatException for non-numeric text or text outside the
        // int range, so a malformed value aborts the load.
        this.extentsCount = Integer.parseInt(extentscount);
    }

    public final void setFileName(String fileName){
        this.fileName = fileName.toUpperCase();
    }

    @Override
    public final void setFilenameFromDB(String fileName) {
        try {
            // Unescapes first and then upper-cases, so an unescaped name such as idx1.dat is held
            // as IDX1.DAT, which matches names set through setFileName.
            this.fileName = BracketParser.unMeta(fileName).toUpperCase();
        }
        catch (InvalidEscapedCharacterException e) {
            // Escape errors from unMeta surface as an unchecked RuntimeException that wraps the
            // original cause.
            throw new RuntimeException(e);
        }
        catch (MissingEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
    }

    public final void setPageCount(int pageCount){
        this.pageCount = pageCount;
    }

    @Override
    public void setPagecountFromDB(String pageCount) {
        this.pageCount = Integer.parseInt(pageCount);
    }

    @Override
    public final void setPreUpdateState() {
        // Copies through the public constructor. The fields are ints and immutable strings, so
        // later setter calls on this object leave the snapshot unchanged, and upper-casing the
        // already upper-case name again changes nothing.
        this.preUpdateState = new TreeIndexSpace(this.fileName, this.storageSpaceID, this.pageCount, this.extentsCount);
    }

    public final void setStorageSpaceID(int storageSpaceID){
        this.storageSpaceID = storageSpaceID;
    }

    @Override
    public final void setStoragespaceidFromDB(String storageSpaceID) {
        this.storageSpaceID = Integer.parseInt(storageSpaceID);
    }
}
