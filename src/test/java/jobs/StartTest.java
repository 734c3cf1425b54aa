package jobs;

import static org.junit.Assert.assertEquals;

import com.rallatia.activities.LoginActivity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void firstStartEndsOnTheLoginScreen() {
        assertEquals(LoginActivity.class, app.start().top().getClass());
    }
}
