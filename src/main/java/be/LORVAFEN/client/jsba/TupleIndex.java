/*
 * Holds one tuple index row, made of its relvar, index and record type names, and upper-cases each
 * name on every path in: the constructor, the typed setters and the *FromDB setters. The
 * getTupleindex* getters return the names unescaped and unchanged, and setPreUpdateState keeps a
 * copy for later comparison.
 */
package be.LORVAFEN.client.jsba;

public final class TupleIndex extends AbstractUpdatableDBObject implements TupleindexToDBObject, DBObjectToTupleindex
{

  private String indexName;
  /**
   * Null until setPreUpdateState is called.
   */
  private TupleIndex preUpdateState = null;
  private String recordTypeName;
  private String relvarName;

  /** Empty constructor. */
  public TupleIndex() { this("", "", ""); }

  /**
   * All three arguments must be non-null, because toUpperCase on null throws NullPointerException.
   * The argument order is relvar, index, record type.
   */
  public TupleIndex(String relvarName, String indexName, String recordTypeName)
  {
    this.relvarName = relvarName.toUpperCase();
    this.indexName = indexName.toUpperCase();
    this.recordTypeName = recordTypeName.toUpperCase();
  }

  public final String getIndexName() { return this.indexName; }

  @Override
  public UpdatableDBObject getPreUpdateState() { return this.preUpdateState; }

  public final String getRecordTypeName() { return this.recordTypeName; }

  public final String getRelvarName() { return this.relvarName; }

  @Override
  public String getTupleindexIndexname() { return this.indexName; }

  @Override
  public String getTupleindexRecordtypename() { return this.recordTypeName; }

  @Override
  public String getTupleindexRelvarname() { return this.relvarName; }

  public final void setIndexName(String indexName) { this.indexName = indexName.toUpperCase(); }

  @Override
  public void setIndexnameFromDB(String indexName) { this.indexName = indexName.toUpperCase(); }

  @Override
  public void setPreUpdateState()
  {
    // Re-upper-casing the already upper-case names leaves them unchanged, and the immutable
    // strings keep the copy independent of later setter calls.
    this.preUpdateState = new TupleIndex(this.relvarName, this.indexName, this.recordTypeName);
  }

  public final void setRecordTypeName(String recordTypeName)
  {
    this.recordTypeName = recordTypeName.toUpperCase();
  }

  @Override
  public void setRecordtypenameFromDB(String recordTypeName)
  {
    this.recordTypeName = recordTypeName.toUpperCase();
  }

  public final void setRelvarName(String relvarName)
  {
    this.relvarName = relvarName.toUpperCase();
  }

  @Override
  public void setRelvarnameFromDB(String relvarName)
  {
    this.relvarName = relvarName.toUpperCase();
  }

}
