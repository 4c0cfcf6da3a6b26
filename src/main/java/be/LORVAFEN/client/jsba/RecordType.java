/*
 * Holds a record type of a relvar: a relvar name, a record type name, an index name, a file name
 * and a storage space ID. The constructor and every name setter upper-case their input, both the
 * Java-side setters and the FromDB ones that take database strings, so names always end up in
 * upper case. The storage space ID is an int in memory and decimal text at the database boundary.
 * setPreUpdateState captures the current values in a separate object, which getPreUpdateState
 * returns.
 */
package be.LORVAFEN.client.jsba;

@ForRelvars(relvarNames={"RecordType"})
public final class RecordType extends AbstractUpdatableDBObject 
    implements RecordtypeToDBObject, DBObjectToRecordtype
{       
    private String fileName;
    private String indexName;
    // Null until setPreUpdateState runs.
    private RecordType preUpdateState;
    private String recordTypeName;
    private String relvarName;
    private int storageSpaceID;
    
    public RecordType() {
        // Starts with empty names and ID -1. Names are never null, because every path into them
        // calls toUpperCase, which throws NullPointerException on null.
        this("", "", "", "", -1);
    }

    public RecordType(String relvarname, String recordtypename, String indexname, String filename, int storageSpaceID) {
        this.relvarName = relvarname.toUpperCase();
        this.recordTypeName = recordtypename.toUpperCase();
        this.indexName = indexname.toUpperCase();
        this.fileName = filename.toUpperCase();
        this.storageSpaceID = storageSpaceID;
    }
    
    public final String getFileName() {
        return this.fileName;
    }
    public final String getIndexName() {
        return this.indexName;
    }
    
    // INTERFACE
    public UpdatableDBObject getPreUpdateState() {
        return this.preUpdateState;
    }
    public String getRecordtypeFilename() {
        return this.fileName;
    }
    public String getRecordtypeIndexname() {
        return this.indexName;
    }
    // END INTERFACE
    
    public final String getRecordTypeName() {
        return this.recordTypeName;
    }
    
    // INTERFACE
    public String getRecordtypeRecordtypename() {
        return this.recordTypeName;
    }
    public String getRecordtypeRelvarname() {
        return this.relvarName;
    }
    public String getRecordtypeStoragespaceid() {
        // ID 12 becomes "12", and the default -1 becomes "-1".
        return Integer.toString(this.storageSpaceID);
    }
    // END INTERFACE
    
    public final String getRelvarName() { 
        return this.relvarName;
    }
    public final int getStorageSpaceID() {
        return this.storageSpaceID;
    }
    
    public final void setFileName(String fileName) {
        this.fileName = fileName.toUpperCase();
    }
    
    // INTERFACE
    public void setFilenameFromDB(String filename) {
        this.fileName = filename.toUpperCase();
    }
    // END INTERFACE
    
    public final void setIndexName(String indexName) {
        this.indexName = indexName.toUpperCase();
    }
    // INTERFACE
    public void setIndexnameFromDB(String indexname) {
        this.indexName = indexname.toUpperCase();
    }
    // END INTERFACE
    
    public void setPreUpdateState() {
        // Goes through the constructor, which upper-cases again; names that are already upper-case
        // stay as they are.
        this.preUpdateState = 
            new RecordType(
                this.relvarName, this.recordTypeName, this.indexName, this.fileName, this.storageSpaceID);
    }
    
    public final void setRecordTypeName(String recordTypeName)  {
        this.recordTypeName = recordTypeName.toUpperCase();
    }
    // INTERFACE
    public void setRecordtypenameFromDB(String recordtypename) {
        this.recordTypeName = recordtypename.toUpperCase();
    }
    // END INTERFACE
    
    public final void setRelvarName(String relvarName)  {
        this.relvarName = relvarName.toUpperCase();
    }
    // INTERFACE
    public void setRelvarnameFromDB(String relvarname) {
        this.relvarName = relvarname.toUpperCase();
    }
    // END INTERFACE
            
    public final void setStorageSpaceID(int storageSpaceID) {
        this.storageSpaceID = storageSpaceID;
    }
    
    // INTERFACE
    public void setStoragespaceidFromDB(String storagespaceid) {
        // Reads back any decimal int text that getRecordtypeStoragespaceid produces; any other
        // text throws NumberFormatException.
        this.storageSpaceID = Integer.parseInt(storagespaceid);
    }
    // END INTERFACE
}
