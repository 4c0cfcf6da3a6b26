/*
 * Holds a storage space: an integer ID, a page count, an extent count and a file name, plus a
 * snapshot of earlier values. The file name is upper-cased wherever it is set. It passes through
 * BracketParser.meta when read for the database and through BracketParser.unMeta when set from it,
 * and the three integers cross as decimal text. setPreUpdateState copies the current values into a
 * new StorageSpace, which getPreUpdateState returns.
 */
package be.LORVAFEN.client.jsba;

import be.LORVAFEN.util.BracketParser;
import be.LORVAFEN.util.InvalidEscapedCharacterException;
import be.LORVAFEN.util.MissingEscapedCharacterException;

public final class StorageSpace extends AbstractUpdatableDBObject 
    implements DBObjectToStoragespace, StoragespaceToDBObject
{
    private int extentsCount;
    private String fileName;
    private int pageCount;
    private StorageSpace preUpdateState;
    private int storageSpaceID;
    
    /**
     * Leaves the file name null and all three integers 0.
     */
    public StorageSpace() {}
    public StorageSpace(String filename, int storageSpaceID, int pageCount, int extentsCount) {
        // Null is allowed here, so setPreUpdateState works on an object made by the no-argument
        // constructor. setFileName has no such check and throws NullPointerException on null.
        this.fileName = filename == null ? null : filename.toUpperCase();
        this.pageCount = pageCount;
        this.storageSpaceID = storageSpaceID;
        this.extentsCount = extentsCount;
    }
    
    public final int getExtentsCount() {
        return this.extentsCount;
    }
    public final String getFileName() {
        return this.fileName;
    }
    public final int getPageCount() {
        return this.pageCount;
    }
    public final UpdatableDBObject getPreUpdateState() {
        return this.preUpdateState;
    }
    
    //INTERFACE
    public String getStoragespaceExtentscount() {
        return Integer.toString(this.extentsCount);
    }
    //END INTERFACE
    
    public final String getStoragespaceFilename() {
        return BracketParser.meta(this.fileName);
    }
    public final int getStorageSpaceID() {
        return this.storageSpaceID;
    }
    
    //INTERFACE
    public final String getStoragespacePagecount() {
        return Integer.toString(this.pageCount);
    }
    public final String getStoragespaceStoragespaceid() {
        return Integer.toString(this.storageSpaceID);
    }
    //END INTERFACE

    public final void setExtentsCount(int extentsCount) {
        this.extentsCount = extentsCount;
    }
    
    //INTERFACE
    public void setExtentscountFromDB(String string) {
        // Throws NumberFormatException on text that is not a decimal int, for example "" or
        // "12.5".
        this.extentsCount = Integer.parseInt(string);
    }
    //END INTERFACE

    public final void setFileName(String fileName) {
        this.fileName = fileName.toUpperCase();
    }

    //INTERFACE
    public void setFilenameFromDB(String s) {
        try {
            // The unescaped name is upper-cased, as in setFileName, so both paths store the same
            // form.
            this.fileName = BracketParser.unMeta(s).toUpperCase();
        }
        catch(InvalidEscapedCharacterException iece) {
            // Either escape failure becomes IllegalArgumentException carrying the raw input as its
            // message; the original exception is not kept as its cause.
            throw new IllegalArgumentException(s);
        }
        catch(MissingEscapedCharacterException mece) {
            throw new IllegalArgumentException(s);
        }   
    }
    //END INTERFACE
    
    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    //INTERFACE
    public void setPagecountFromDB(String string) {
        this.pageCount = Integer.parseInt(string);
    }
    //END INTERFACE
    
    public final void setPreUpdateState() {
        this.preUpdateState = new StorageSpace(
            this.fileName, this.storageSpaceID, this.pageCount, this.extentsCount);
    }
            
    public final void setStorageSpaceID(int storageSpaceID) {
        this.storageSpaceID = storageSpaceID;
    }

    //INTERFACE
    public final void setStoragespaceidFromDB(String string) {
        this.storageSpaceID = Integer.parseInt(string);
    }
    //END INTERFACE
}
