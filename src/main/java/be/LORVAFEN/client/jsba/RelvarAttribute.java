/*
 * Holds one attribute of a relvar, made of a relvar name and an attribute name. The constructor
 * and every setter, the FromDB ones included, upper-case both names. setPreUpdateState copies the
 * pair into a new RelvarAttribute, which getPreUpdateState returns; before that call it returns
 * null.
 */
package be.LORVAFEN.client.jsba;

@ForRelvars(relvarNames={"RelvarAttribute"})
public final class RelvarAttribute extends AbstractUpdatableDBObject 
    implements DBObjectToRelvarattribute, RelvarattributeToDBObject
{
    private String          attributeName;
    private RelvarAttribute preUpdateState;
    private String          relvarName;
    
    public RelvarAttribute() {
        // Uses empty strings rather than null, so the upper-casing in the two-argument constructor
        // cannot throw here.
        this("", "");
    }

    // The argument order is relvar name then attribute name, the reverse of the assignment order
    // below. The call in setPreUpdateState must keep that order.
    public RelvarAttribute(String relvarname, String attributename)
    {
        this.attributeName  = attributename.toUpperCase(); 
        this.relvarName     = relvarname.toUpperCase();
    }

    public final String getAttributeName()
    {
        return this.attributeName;
    }

    //INTERFACE
    public UpdatableDBObject getPreUpdateState() {
        return this.preUpdateState;
    }
    public String getRelvarattributeAttributename() {
        return this.attributeName;
    }
    public String getRelvarattributeRelvarname() {
        return this.relvarName;
    }
    //END INTERFACE
    
    public final String getRelvarName() { 
        return this.relvarName;
    }

    public final void setAttributeName(String attributeName)
    {
        this.attributeName = attributeName.toUpperCase();
    }
    //INTERFACE
    public void setAttributenameFromDB(String attributename) {
        this.attributeName = attributename.toUpperCase();
    }
    //END INTERFACE

    public void setPreUpdateState() {
        this.preUpdateState = new RelvarAttribute(this.relvarName, this.attributeName);
    }

    public final void setRelvarName(String relvarName) {
        this.relvarName = relvarName.toUpperCase();
    }
    //INTERFACE
    public void setRelvarnameFromDB(String relvarname) {
        this.relvarName = relvarname.toUpperCase();
    }
    //END INTERFACE

}
