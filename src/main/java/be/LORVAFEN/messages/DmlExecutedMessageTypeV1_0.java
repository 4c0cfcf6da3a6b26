/*
 * Singleton V1_0 codec for DML results, covering both assignments and queries under one type ID. A
 * leading byte chooses the kind: 0 is an assignment with no further body; otherwise a heading, a
 * declared tuple count and the tuples follow. Reading rebuilds the heading, collects tuples until
 * the stream ends and then checks the count.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.AbstractRelation;
import be.LORVAFEN.client.AbstractTuple;
import be.LORVAFEN.client.ClientTuple;
import be.LORVAFEN.client.DuplicateException;
import be.LORVAFEN.client.Heading;
import be.LORVAFEN.client.InsertionOrderRelation;
import be.LORVAFEN.client.Tuple;
import be.LORVAFEN.client.TypeDeclaration;
import be.LORVAFEN.client.Version;
import be.LORVAFEN.util.IntersectableHashMap;
import be.LORVAFEN.util.IntersectableMap;
import be.LORVAFEN.util.MyDataInputStream;
import be.LORVAFEN.util.MyDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.Iterator;
import java.util.Map;

public final class DmlExecutedMessageTypeV1_0 extends DmlExecutedMessageType {
	
	private static DmlExecutedMessageType instance = new DmlExecutedMessageTypeV1_0();
	
	static DmlExecutedMessageType getInstance () {
		return instance;
	}
	
	private DmlExecutedMessageTypeV1_0 () {
		super (Version.ONE_ZERO, Version.ONE_ZERO);
	}
	
	/**
	 * Reads an int attribute count, then a name and a type name for each attribute. A type name
	 * equal to RELATION in any case is followed by a nested heading, read by the same method. The
	 * nested heading is consumed before add is called, so the stream stays aligned even when add
	 * throws DuplicateException and that attribute is skipped.
	 */
	private void readHeading (DataInputStream in, Heading heading) throws IOException, UTFDataFormatException {
		int degree = in.readInt();
		while (degree-- > 0) {
			String attributeName = MyDataInputStream.getSmallUTFString(in);
			String typeName      = MyDataInputStream.getSmallUTFString(in);
			if (typeName.equalsIgnoreCase("RELATION")) {
				Heading rvaHeading = new Heading();
				readHeading (in, rvaHeading);
				try {
					heading.add(attributeName, rvaHeading);
				} catch (DuplicateException e) {
					// duplicate attributes are ignored
				}
			} else {
				try {
					heading.add(attributeName, typeName);
				} catch (DuplicateException e) {
					// duplicate attributes are ignored
				}
			}
		}
	}

	@Override
	ServerMessage typeSpecificFromStream(DataInputStream in) throws IOException {
		// Any nonzero byte, not only the 1 the writer emits, is treated as a query result.
		byte b = in.readByte();
		// if b == 0, it was an assignment
		if (b == 0)
			return new AssignmentExecutedMessageV1_0(this);
		// otherwise, it was a query
		Heading heading = new Heading();
		readHeading (in, heading);
		int count = in.readInt();
		AbstractRelation relation = new InsertionOrderRelation(heading);
		try {
			// Tuples have no terminator, so the loop ends only on EOFException. The message must
			// therefore be the last data in the stream, because anything after it would be read as
			// more tuples.
			while (true) {
				// tuple marker, not checked
				in.readShort();
				IntersectableMap<String, String> m = new IntersectableHashMap<>();
				Iterator<Map.Entry<String, TypeDeclaration>> i_heading = heading.entrySet().iterator();
				while (i_heading.hasNext())
					m.put(i_heading.next().getKey(), MyDataInputStream.getBigUTFString(in));
				relation.addTupleWithoutHeadingCheck(new ClientTuple(m, heading));
			}
		} catch (EOFException e) {
			// this is the normal way of finishing
		}
		// The declared count catches truncation: if the count is 3 but only 2 complete tuples come
		// before EOF, size is 2 and an IllegalArgumentException is thrown.
		if (count != relation.size())
			throw new IllegalArgumentException();
		return new QueryExecutedMessageV1_0(relation);
	}

	@Override
	void typeSpecificToStream(ServerMessage message, DataOutputStream outputStream) throws IOException {
		if (!(message instanceof AssignmentExecutedMessageV1_0)) {
			if (!(message instanceof QueryExecutedMessageV1_0)) {
				throw new IllegalArgumentException();
			}
			else {
				QueryExecutedMessageV1_0 queryExecutedMessageV1_0 = (QueryExecutedMessageV1_0)message;
				AbstractRelation relation = queryExecutedMessageV1_0.getRelation();
				Heading heading = relation.getHeading();
				outputStream.writeByte(1);
				heading.toStream1_0(outputStream);
				outputStream.writeInt(relation.size());
				Iterator<Tuple> i_relation = relation.iterator();
				while (i_relation.hasNext()) {
					// This short is the tuple marker, which the reader skips without checking.
					outputStream.writeShort(61166);
					AbstractTuple t = (AbstractTuple)i_relation.next();
					Iterator<Map.Entry<String, TypeDeclaration>> i_heading = heading.entrySet().iterator();
					while (i_heading.hasNext()) {
						MyDataOutputStream.writeBigUTF (t.escapedValue(i_heading.next().getKey()), outputStream);
					}
				}
				return;
			}
		}
		outputStream.writeByte(0);
	}
	
	@Override
	public final ServerMessage getDmlExecutedMessage(AbstractRelation relation) {
		if (relation != null)
			return new QueryExecutedMessageV1_0(relation);
		else
			return new AssignmentExecutedMessageV1_0(this);
	}

}
