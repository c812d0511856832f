// Stand-in for the Satellite monitoring SDK's record, which is not available here:
// one activity event as a sorted map of field to value.
package satellite.yy.com;

import java.util.TreeMap;

public class SatelliteRecord {
    private final TreeMap<String, String> fields;

    public SatelliteRecord(TreeMap<String, String> fields) {
        this.fields = fields;
    }

    public TreeMap<String, String> getFields() {
        return fields;
    }

    @Override
    public String toString() {
        return "SatelliteRecord" + fields;
    }
}
