/*
 * Stores the Triplet array parsed from a groups element on the ReadFileRecordBuilder, which
 * setValue requires to be non-null.
 */
package app.modbus;

import app.registers.Triplet;
import app.xml.ValueSink;

final class GroupsSetter implements ValueSink {
    private ReadFileRecordBuilder builder;

    GroupsSetter (ReadFileRecordBuilder builder) {
	this.builder = builder;
    }

    @Override
    public final void accept (Object value) {
	Triplet[] groups = (Triplet[])value;
	builder.groups = groups;
    }
}
