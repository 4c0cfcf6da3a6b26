/*
 * Holds a relvar name and its cardinality, filled only through the two FromDB setters and read
 * back as an int or as decimal text. It keeps no pre-update snapshot.
 */
package be.LORVAFEN.client.jsba;

@ForRelvars(relvarNames={"RelvarCardinality"})
public final class RelvarCardinality
    implements RelvarcardinalityToDBObject, DBObjectToRelvarcardinality
{
    // 0 and null until the setters run.
    private int             cardinality;
    private String          relvarName;

    public final int getCardinality() {
        return this.cardinality;
    }
    // INTERFACE
    public String getRelvarcardinalityCardinality() {
        return Integer.toString(this.cardinality);
    }
    public String getRelvarcardinalityRelvarname() {
        return this.relvarName;
    }
    // END INTERFACE
    
    public final String getRelvarName() { 
        return this.relvarName;
    }


    public void setCardinalityFromDB(String string) {
        // Throws NumberFormatException on text that is not a decimal int.
        this.cardinality = Integer.parseInt(string);
    }
    public void setRelvarnameFromDB(String relvarname) {
        this.relvarName = relvarname.toUpperCase();
    }
}
