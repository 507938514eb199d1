/*
 * Shows a swipeable series of onboarding pages, each pairing a title string with an image, plus a
 * done button whose behaviour depends on a stored flag. The pager adapter reads the two parallel
 * resource arrays by position, and a page listener relabels the button once the final page is
 * selected. On the first completion the flag is recorded and the main activity starts in a fresh
 * task; later completions just close this screen.
 */
package dalvilin.scoresandodds.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import dalvilin.scoresandodds.R;
import dalvilin.scoresandodds.util.LocalStorage;

public class OnboardingActivity extends AppCompatActivity {

    /**
     * Parallel to images: entry i of each array forms page i, so both must keep the same order,
     * and the pager's page count comes from this array alone.
     */
    private static final int[] titles = new int[] {
            R.string.onboarding_activity_title_1,
            R.string.onboarding_activity_title_6,
            R.string.onboarding_activity_title_2,
            R.string.onboarding_activity_title_3,
            R.string.onboarding_activity_title_4,
            R.string.onboarding_activity_title_5
    };

    /**
     * Must have at least as many entries as titles, or instantiateItem would index past its end
     * for the last pages.
     */
    private static final int[] images = new int[] {
            R.drawable.img_onboarding_1,
            R.drawable.img_onboarding_6,
            R.drawable.img_onboarding_2,
            R.drawable.img_onboarding_3,
            R.drawable.img_onboarding_4,
            R.drawable.img_onboarding_5
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        final TextView btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(v -> {
            LocalStorage storage = LocalStorage.from(OnboardingActivity.this);
            // A set flag means onboarding was opened again after the first run, so closing it
            // returns to whatever screen opened it.
            if (storage.hasOnboardingShown()) {
                finish();
            } else {
                // Recorded before launching, so any later tap or later visit takes the finish
                // branch instead.
                storage.setOnboardingAsShown();

                // start main activity
                Intent intent = new Intent(OnboardingActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes this activity and everything beneath
                // it, so pressing back in the main screen cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        ViewPager pager = findViewById(R.id.viewPager);
        pager.setAdapter(new OnboardingPagerAdapter(titles, images));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override public void onPageSelected(int position) {
                // last item
                if (position == titles.length - 1) {
                    btnDone.setText(R.string.onboarding_activity_done);
                }
            }

            @Override public void onPageScrollStateChanged(int state) { }
        });

    }

    /**
     * Builds each page on demand from the shared resource id arrays; the pager requests pages by
     * position and hands them back through destroyItem when they scroll out of range.
     */
    private static class OnboardingPagerAdapter extends PagerAdapter {

        private final int[] titles;
        private final int[] images;

        private OnboardingPagerAdapter(int[] titles, int[] images) {
            this.titles = titles;
            this.images = images;
        }

        @Override public int getCount() {
            // one screen for each title
            return titles.length;
        }

        @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated with attachToRoot false and added by hand below, because instantiateItem
            // must both attach the page and return it as the page's key object.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_item_onboarding, container, false);
            TextView textView = view.findViewById(R.id.textView);
            ImageView imageView = view.findViewById(R.id.imageView);
            textView.setText(titles[position]);
            imageView.setImageResource(images[position]);
            container.addView(view);
            return view;
        }

        @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key returned by instantiateItem is the page view itself, so it can be cast back
            // and removed directly.
            container.removeView((View) object);
        }

        @Override public boolean isViewFromObject(@NonNull View v, @NonNull Object o) {
            // Identity comparison is enough because each page's key object is its own view.
            return v == o;
        }
    }

}
