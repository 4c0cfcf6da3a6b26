/*
 * Holds one attribute position in a record type: a relvar name, a record type name, an attribute
 * name and an integer ordinal. The constructor and every name setter, the FromDB ones included,
 * upper-case their input, so all three names are stored in upper case. The ordinal crosses to and
 * from the database as decimal text, through Integer.toString and Integer.parseInt.
 * setPreUpdateState copies the current values into a new object, which getPreUpdateState then
 * returns.
 */
package be.LORVAFEN.client.jsba;

@ForRelvars(relvarNames={"RecordAttribute"})
public final class RecordAttribute extends AbstractUpdatableDBObject 
    implements DBObjectToRecordattribute, RecordattributeToDBObject
{       
    private String attributeName;
    private int ordinal;
    private UpdatableDBObject preUpdateState;
    private String recordTypeName;
    private String relvarName;
    
    // Starts with empty names and ordinal -1, so setPreUpdateState never meets a null name on a
    // fresh object.
    public RecordAttribute() {
        this("", "", -1, "");
    }
    
    public RecordAttribute(String relvarname, String recordtypename, int ordinal, String attributeName) {
        this.relvarName = relvarname.toUpperCase();
        this.recordTypeName = recordtypename.toUpperCase();
        this.ordinal = ordinal;
        this.attributeName = attributeName.toUpperCase();
    }

    public final String getAttributeName() {
        return this.attributeName;
    }
    public final int getOrdinal() {
        return this.ordinal;
    }
    
    //INTERFACE
    public UpdatableDBObject getPreUpdateState() {
        return this.preUpdateState;
    }
    public String getRecordattributeAttributename() {
        return this.attributeName;
    }
    public String getRecordattributeOrdinal() {
        // For example, ordinal 3 goes out as "3" and the default -1 as "-1".
        return Integer.toString(this.ordinal);
    }
    public String getRecordattributeRecordtypename() {
        return this.recordTypeName;
    }
    public String getRecordattributeRelvarname() {
        return this.relvarName;
    }
    //END INTERFACE
    
    public final String getRecordTypeName() { 
        return this.recordTypeName;
    }
    public final String getRelvarName() { 
        return this.relvarName;
    }

    public final void setAttributeName(String attributeName) {
        this.attributeName = attributeName.toUpperCase();
    }
    
    //INTERFACE
    public void setAttributenameFromDB(String attributename) {
        this.attributeName = attributename.toUpperCase();
    }
    //END INTERFACE
    
    public final void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }
    //INTERFACE
    public void setOrdinalFromDB(String ordinal) {
        // Throws NumberFormatException for text that is not a decimal int, such as "" or
        // "2147483648".
        this.ordinal = Integer.parseInt(ordinal);
    }
    //END INTERFACE
    
    public void setPreUpdateState() {
        // The snapshot holds the values at the time of the call, and later setter calls do not
        // change it.
        this.preUpdateState = 
            new RecordAttribute(this.relvarName, this.recordTypeName, this.ordinal, this.attributeName);
    }
    
    public final void setRecordTypeName(String recordTypeName)  {
        this.recordTypeName = recordTypeName.toUpperCase();
    }
    //INTERFACE
    public void setRecordtypenameFromDB(String recordtypename) {
        this.recordTypeName = recordtypename.toUpperCase();
    }
    //END INTERFACE
    
    public final void setRelvarName(String relvarName)  {
        this.relvarName = relvarName.toUpperCase();
    }
    //INTERFACE
    public void setRelvarnameFromDB(String relvarname) {
        this.relvarName = relvarname.toUpperCase();
    }
    //END INTERFACE
}
