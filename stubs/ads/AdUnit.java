package ads;

/**
 * Stand-in for the ads library's ad unit: a network name and a unit id.
 */
public abstract class AdUnit {

    private final String unitId;

    public AdUnit(String network, String unitId) {
        this.unitId = unitId;
    }

    public abstract AdType getType();

    public String getUnitId() {
        return unitId;
    }
}
