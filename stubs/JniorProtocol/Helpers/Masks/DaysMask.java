// Stand-in for the controller's client library (stubs/): the days of the week as a 7-bit mask,
// Sunday in bit 0 to Saturday in bit 6.
package JniorProtocol.Helpers.Masks;

public class DaysMask
{
    private final int m_mask;

    public DaysMask(int mask)
    {
        if (mask < 0 || mask > 0x7f)
            throw new IllegalArgumentException("Days mask out of range 0..127: " + mask);
        m_mask = mask;
    }

    public int getDaysMask()
    {
        return m_mask;
    }
}
