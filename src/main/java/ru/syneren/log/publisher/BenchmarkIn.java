/*
 * Exposes named boolean switches, each true only when the debug field and that switch's argument
 * are both true.
 */
package ru.syneren.log.publisher;

public class BenchmarkIn {
    /**
     * Declared above the flags so its initializer runs first, since static initializers run in
     * textual order.
     */
    private static boolean debug = true;
    /**
     * Each flag is computed once during class initialization from debug's value then, and nothing
     * recomputes it; being set by a method call, none is a compile-time constant.
     */
    public static final boolean
            ChaptersContentLoader = benchmark(true),
            SearchEngine = benchmark(true),
            SearchExecutor = benchmark(true),
            ReaderView = benchmark(true),
            LoadingTask = benchmark(true),
            IssueListUpdater = benchmark(true),
            IssueCoversUpdater = benchmark(true),
            IssueNitUpdater = benchmark(true),
            CloudGetTransactionsDataSource = benchmark(true),
            LocalGetTransactionsDataSource = benchmark(true),
            CloudGetIssuesWithCoversDataSource = benchmark(true),
            LocalGetIssuesWithCoversDataSource = benchmark(true),
            GetUpdatedBoughtIssuesWithCoversQueryFactory = benchmark(true),
            GoogleGetTransactionsQueryFactory = benchmark(true),
            AndroidArticleRepository = benchmark(true),
            BaseIssueHolder = benchmark(true),
            NewsstandActivity = benchmark(true),
            AssetView = benchmark(true),
            Page = benchmark(true),
            Loader = benchmark(true),
            DownloaderSingleton = benchmark(true),
            NapApplication = benchmark(true),
            SavedInfo = benchmark(true),
            ContentPageLoader = benchmark(true),
            AbsLoader = benchmark(true);

    /**
     * Only writes the debug field; the flags above are not reassigned here.
     */
    public static void init(boolean debug) {
        BenchmarkIn.debug = debug;
    }

    /**
     * Gates val by debug: debug true and val true gives true, while debug false gives false for
     * any val.
     */
    private static boolean benchmark(boolean val) {
        return debug && val;
    }

}
