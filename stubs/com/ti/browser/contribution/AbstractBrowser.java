// Stand-in for the host IDE's browser API, which is the host's own and served by no registry: only what this project overrides or calls.
package com.ti.browser.contribution;

public abstract class AbstractBrowser implements IBrowser {
}
