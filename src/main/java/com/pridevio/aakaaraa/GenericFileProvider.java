/*
 * Subclass of FileProvider that adds no behaviour, giving the app its own provider class.
 */
package com.pridevio.aakaaraa;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider
{
}
