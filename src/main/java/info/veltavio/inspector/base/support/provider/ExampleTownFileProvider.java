package info.veltavio.inspector.base.support.provider;

import android.support.v4.content.FileProvider;

/**
 * The FileProvider of the authority info.veltavio.works.exampletown.provider, which the
 * management-unit request's camera uses; a provider class serves one authority in the manifest.
 */
public class ExampleTownFileProvider extends FileProvider {
}
