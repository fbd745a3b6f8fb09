package app.modbus;

import java.io.IOException;
import java.util.ArrayList;

import app.registers.Triplet;
import app.xml.BaseElementHandler;
import app.xml.ElementHandler;
import app.xml.RangedIntHandler;
import app.xml.ValueSink;
import app.xml.XmlElementWriter;
import uk.co.norrotec.util.ValueException;

/**
 * Reads and writes the content of a &lt;groups&gt; element: the file record
 * groups (file number, record number, record length) of the file record
 * commands, one &lt;group&gt; each.
 */

final class GroupsBuilder extends BaseElementHandler {
	private final ValueSink sink;
	private final ArrayList groups;

	private GroupsBuilder(ValueSink sink) {
		this.sink = sink;
		groups = new ArrayList();
	}

	/**
	 * Create the handler of a &lt;groups&gt; element.
	 * 
	 * @param sink
	 *            receives the groups, a Triplet[].
	 * @return the handler.
	 */

	static ElementHandler handler(ValueSink sink) {
		return new GroupsBuilder(sink);
	}

	/**
	 * Write the groups.
	 * 
	 * @param writer
	 *            the XML writer, inside the &lt;groups&gt; element.
	 * @param groups
	 *            the groups.
	 * @throws IOException
	 *             if error writing.
	 */

	static void write(XmlElementWriter writer, Triplet[] groups)
		throws IOException {
		for (Triplet group : groups) {
			writer.openElement("group");
			writer.writeLong("file", group.first);
			writer.writeLong("record", group.second);
			writer.writeLong("length", group.weight);
			writer.closeElement("group");
		}
	}

	@Override
	public ElementHandler getChild(String name) {
		if (name.equalsIgnoreCase("group"))
			return new GroupNode();
		return null;
	}

	@Override
	public void setValue(String value) throws ValueException {
		super.setValue(value);
		if (groups.isEmpty())
			throw new ValueException("<group> missing");
		sink.accept(groups.toArray(new Triplet[groups.size()]));
	}

	private final class GroupNode extends BaseElementHandler {
		private final int[] fields = { -1, -1, -1 };

		@Override
		public ElementHandler getChild(String name) {
			if (name.equalsIgnoreCase("file"))
				return new RangedIntHandler(0, 65535, v -> fields[0] = (Integer) v);
			if (name.equalsIgnoreCase("record"))
				return new RangedIntHandler(0, 65535, v -> fields[1] = (Integer) v);
			if (name.equalsIgnoreCase("length"))
				return new RangedIntHandler(1, 65535, v -> fields[2] = (Integer) v);
			return null;
		}

		@Override
		public void setValue(String value) throws ValueException {
			super.setValue(value);
			if (fields[0] < 0 || fields[1] < 0 || fields[2] < 0)
				throw new ValueException("<file>, <record> or <length> missing");
			groups.add(new Triplet(fields[0], fields[1], fields[2]));
		}
	}
}
