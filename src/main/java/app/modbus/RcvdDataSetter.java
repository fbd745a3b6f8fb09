/*
 * Stores a reading parsed from a rcvddata element into the builder's receivedData, wrapped as a
 * Pattern, as the expected value. ResultBuilder2 parses it in the builder's current radix, unlike
 * drcvddata, which is always base 10.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

final class RcvdDataSetter implements ValueSink
{
    private ResultBuilder2 resultBuilder;

    //  -----------------------------------------------------------------------

    RcvdDataSetter (ResultBuilder2 resultBuilder)
    {
    	this.resultBuilder = resultBuilder;
    }

    //  -----------------------------------------------------------------------

    @Override public final void accept (Object object)
    {
        Reading data = (Reading) object;
        
        assert resultBuilder.builder.receivedData.getType () == ValueType.uint16;

        resultBuilder.builder.receivedData = new Pattern (data);
    }

    //  -----------------------------------------------------------------------

}
